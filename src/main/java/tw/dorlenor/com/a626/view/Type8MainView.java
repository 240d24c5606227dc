/*
 * Shows a home screen with a square, looping header carousel of pictures above a paged grid of
 * module icons, four icons to a page, both filled from XML replies to network events. On
 * construction it queues a module-list event and a background event on ConnectionService, and both
 * report back to the one shared mHandler. The handler tells replies apart by the event class name
 * and acts only on successful ones. Tapping an icon either starts an activity at once or queues
 * another event whose reply opens a web page, a call dialog, a map, a share chooser or a shopping
 * cart. Taps store the module position or cart fields in shared fields before queuing, and the
 * reply reads them back when it arrives.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.squareup.picasso.Picasso;
import com.bellero.couponmodule.CouponActivity;
import com.bellero.lcrmlibrary.MemberActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tw.dorlenor.com.a626.AlbumActivity;
import tw.dorlenor.com.a626.Article3TypeListActivity;
import tw.dorlenor.com.a626.ArticleActivity;
import tw.dorlenor.com.a626.ArticleListActivity;
import tw.dorlenor.com.a626.BookingMainActivity;
import tw.dorlenor.com.a626.FormActivity;
import tw.dorlenor.com.a626.HospitalActivity;
import tw.dorlenor.com.a626.HouseActivity;
import tw.dorlenor.com.a626.MapListActivity;
import tw.dorlenor.com.a626.MapViewActivity;
import tw.dorlenor.com.a626.MessageListActivity;
import tw.dorlenor.com.a626.NewShoppingCartActivity;
import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.RecoLinkActivity;
import tw.dorlenor.com.a626.ShoppingBranchCertActivity;
import tw.dorlenor.com.a626.ShoppingCardCartActivity;
import tw.dorlenor.com.a626.ShoppingCartActivity;
import tw.dorlenor.com.a626.WebViewActivity;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ClientModuleEvent;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetBackgroundEvent;
import tw.dorlenor.com.a626.connection.event.GetFaceBookEvent;
import tw.dorlenor.com.a626.connection.event.GetMapEvent;
import tw.dorlenor.com.a626.connection.event.GetShareEvent;
import tw.dorlenor.com.a626.connection.event.GetSwitchEvent;
import tw.dorlenor.com.a626.connection.event.GetTelEvent;
import tw.dorlenor.com.a626.connection.event.GetUrlEvent;
import tw.dorlenor.com.a626.connection.event.GetYoutubeEvent;
import tw.dorlenor.com.a626.object.BackgroundObject;
import tw.dorlenor.com.a626.object.MapObject;
import tw.dorlenor.com.a626.object.ModuleObject;
import tw.dorlenor.com.a626.pic.ImageLoader;
import tw.dorlenor.com.a626.pic.LoadCallback;
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * A RelativeLayout whose context is cast to Activity in several places, so it must be created with
 * an Activity context, not an application context.
 */
public class Type8MainView extends RelativeLayout {
    /**
     * Kept as the context for intents and events; every screen launch goes through it, and it is
     * cast to Activity for window metrics, transitions and startActivity.
     */
    Context _context;
    RecyclerModuleAdapter moduleAdapter;
    private RelativeLayout group;
    private ImageView imageView;
    private ImageView[] dotsContent;
    /**
     * One indicator dot per header picture, created when the background reply is handled; it stays
     * null until then.
     */
    private ImageView[] dotsHeader;
    /**
     * Square header carousel that loops through the pictures in mListViews through MyPagerAdapter.
     */
    private SmoothViewPager mHeaderPager;
    /**
     * Banner that holds one grid page per RecyclerModuleAdapter; it gets its adapter and data only
     * when the module reply arrives.
     */
    private BGABanner mContentPager;
    private MyPagerAdapter mPagerAdapter;
    private ContentPagerAdapter mContentPagerAdapter;
    /**
     * Reassigned for every header picture while the background reply is parsed, so it ends up
     * holding only the last one built.
     */
    private PicImageView mPic;
    private LinearLayout dotsHeaderLayout, dotsContentLayout;
    /**
     * Header page views in server order; MyPagerAdapter maps every pager position onto this list
     * with a modulo.
     */
    private List<View> mListViews = new ArrayList<View>();
    private List<View> mContentListView = new ArrayList<View>();
    /**
     * Every module from the module reply in server order; grid pages index it as page *
     * GRIDVIEWCOUNT + position, so its order fixes which icon lands where.
     */
    List<ModuleObject> moduleList = new ArrayList<ModuleObject>();
    /**
     * aid goes into the module, background and cart switch events; pid is used only for the
     * background event.
     */
    String aid, pid;
    TextView text;
    boolean isPageTouch = false;
    /**
     * Plain cart details written when a module with moid 14 is tapped and read when the switch
     * reply with arg1 1 comes back.
     */
    String cart_apid = "", cart_moid = "", cart_title = "";
    /**
     * Card cart details written on a moid 20 tap and read by the switch reply with arg1 2.
     */
    String card_cart_apid = "", card_cart_moid = "", card_cart_title = "";
    /**
     * New cart details written on a moid 22 tap and read by the switch reply with arg1 3.
     */
    String paypal_cart_apid = "", paypal_cart_moid = "", paypal_cart_title = "";
    /**
     * Store flag and branch id from the tapped moid 22 module; "1" opens NewShoppingCartActivity
     * and "0", the default, opens ShoppingBranchCertActivity.
     */
    String cart_show_branch = "0", cart_branch_id = "";
    String cart_show_cid = "";
    /**
     * Values from the last switch reply. A reply without a name or switch tag leaves the earlier
     * value in place, and mSwitch drives the login switch.
     */
    String mName = "", mSwitch = "";
    /**
     * Position in moduleList of the last module tapped for a web, Facebook or YouTube link; the
     * reply uses it to pick the web view title.
     */
    int webIndex = 0;
    /**
     * Icons per grid page; for example 10 modules make pages of 4, 4 and 2.
     */
    private static final int GRIDVIEWCOUNT = 4;
    /**
     * Number of grid pages, recomputed from moduleList size each time a module reply is parsed.
     */
    private int pageCount = 0;
    /**
     * aid and pid are stored before init runs because init puts them straight into the first
     * network events.
     */
    public Type8MainView(Context context, String aid, String pid) {
        super(context);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        init(context);
    }

    /**
     * Same as the other constructor but passes the XML attributes to RelativeLayout. The ids must
     * still be supplied because init sends events with them.
     */
    public Type8MainView(Context context, AttributeSet attrs, String aid, String pid) {
        super(context, attrs);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        init(context);
    }

    /**
     * Inflates the layout into this view, looks up the pagers and dot rows, queues the two startup
     * events and sets the header size and background. The views must be looked up before the
     * events are queued, because the replies write into them.
     */
    private void init(Context context) {
        this._context = context;
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_type8_main, this, true);
        // Header dots are added to this row and grid dots would go to the next one; the ids come
        // from view_type8_main.
        dotsHeaderLayout = (LinearLayout) findViewById(R.id.header_viewGroup);
        dotsContentLayout = (LinearLayout) findViewById(R.id.viewGroup);
        mHeaderPager = (SmoothViewPager) findViewById(R.id.list_header);
        mContentPager = (BGABanner) findViewById(R.id.module_list);
        // Asks for the module list; the reply is matched in mHandler by ClientModuleEvent's class
        // name and builds the grid pages.
        ClientModuleEvent event = new ClientModuleEvent(_context, aid);
        // Every event in this view reports to the same mHandler, which then dispatches on the
        // event class.
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        //背景事件
        GetBackgroundEvent backgroundEvent = new GetBackgroundEvent(_context, aid, pid);
        // The background reply builds the header pictures, the dots and the optional auto-play
        // timer.
        backgroundEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(backgroundEvent);

        // Reads the screen size so the header can be made square: on a screen 1080 px wide the
        // header is 1080 by 1080.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) _context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dm.widthPixels, dm.widthPixels);
        // Replaces the header's layout params, so any size or rules given in the layout file for
        // it are dropped in favour of this square.
        mHeaderPager.setLayoutParams(lp);
        //設定背景
        if (Utility.getAPPLayoutData().inside != null) {
            // The background picture loads asynchronously; only LOAD_SUCCESS replaces this view's
            // background, and a failure leaves the layout's own background.
            ImageLoader.getPicBitmap(_context, Utility.getAPPLayoutData().inside, new LoadCallback() {
                @Override
                public void result(int status, String msg, Object data) {
                    if (status == LOAD_SUCCESS) {
                        // The callback hands the result as Object, so it is cast to Bitmap and
                        // wrapped to become the view background.
                        BitmapDrawable bmpD = new BitmapDrawable(getResources(), (Bitmap) data);
                        Type8MainView.this.setBackgroundDrawable(bmpD);
                    }
                }
            });
        }
        mContentPagerAdapter = new ContentPagerAdapter();
        // Keeps the header dots in step with the page. Pager positions run far beyond the picture
        // count, so they are folded back with a modulo.
        mHeaderPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With 3 pictures and position 7, 7 % 3 = 1, so dot 1 gets the current-dot
                // drawable and dots 0 and 2 get the plain one. The background reply builds the
                // dots before it sets the pager adapter, so dotsHeader exists once pages can be
                // selected.
                for (int i = 0; i < dotsHeader.length; i++) {
                    dotsHeader[position % mListViews.size()].setBackgroundResource(R.drawable.type5_dot_now);
                    if (position % mListViews.size() != i) {
                        dotsHeader[i].setBackgroundResource(R.drawable.type5_dot);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Single callback for every event this view queues. It compares the sender's class name with
     * each event class and acts only when msg.what is SUCCESS; other results and unknown senders
     * fall through with nothing done.
     */
    EventHandler mHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Module list reply: msg.obj holds the XML text, and each list element becomes a
            // ModuleObject.
            if (getClassName(msg).equals(
                    ClientModuleEvent.class.getName())) {
                if (msg.what == ConnectionEvent.SUCCESS) {
                    // Each branch builds its own DOM parser and reads the reply string as UTF-8
                    // bytes.
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        // Every list element is appended to moduleList, so a second module reply
                        // would add to the modules already there rather than replace them.
                        NodeList n = docEle.getElementsByTagName("list");
                        for (int i = 0; i < n.getLength(); i++) {
                            Element element = (Element) n.item(i);
                            ModuleObject obj = new ModuleObject();
                            obj.setModuleData(element.getChildNodes());
                            moduleList.add(obj);
                        }
                        //算出有多少頁
                        pageCount = (int) Math.ceil(moduleList.size() / (double) GRIDVIEWCOUNT);
                        List<RecyclerModuleAdapter> adapters = new ArrayList<>();
                        // One adapter per page; because i is always below pageCount, i % pageCount
                        // is just i, the page number.
                        for (int i = 0; i < pageCount; i++) {
                            adapters.add(new RecyclerModuleAdapter(_context, i % pageCount));
                        }
                        // Each banner item is inflated from view_type8_pager_item, and its
                        // RecyclerView gets the adapter for that page.
                        mContentPager.setAdapter(new BGABanner.Adapter<View, RecyclerModuleAdapter>() {
                            @Override
                            public void fillBannerItem(BGABanner banner, View view, RecyclerModuleAdapter model, int position) {
                                ((RecyclerView) view.findViewById(R.id.pager_item)).setAdapter(model);
                            }
                        });
                        // Passing null for the tips shows no caption per page; the banner inflates
                        // one item view for each adapter in the list.
                        mContentPager.setData(R.layout.view_type8_pager_item, adapters, null);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetUrlEvent.class.getName())) {
                // Reply to a link module tap (moid 5). The first link element holds the address to
                // show.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        Element element = (Element) docEle.getElementsByTagName(
                                "link").item(0);
                        String link = element.getTextContent();
                        // A null or empty link opens nothing, so the tap has no visible effect.
                        if (!(link == null) && !link.equals("")) {
                            Intent it = new Intent(_context, WebViewActivity.class);
                            it.putExtra("url", link);
                            // The title comes from the module at webIndex, which the tap set
                            // before queuing the event.
                            it.putExtra("title", moduleList.get(webIndex).title);
                            ((Activity) _context).startActivity(it);
                            ((Activity) _context).overridePendingTransition(
                                    R.anim.push_up_in, R.anim.push_up_out);
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetFaceBookEvent.class.getName())) {
                // Reply to a Facebook module tap (moid 9); it works like the link reply but reads
                // the fb_link element.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        Element element = (Element) docEle.getElementsByTagName(
                                "fb_link").item(0);
                        String link = element.getTextContent();
                        if (!(link == null) && !link.equals("")) {
                            Intent it = new Intent(_context, WebViewActivity.class);
                            it.putExtra("url", link);
                            it.putExtra("title", moduleList.get(webIndex).title);
                            ((Activity) _context).startActivity(it);
                            ((Activity) _context).overridePendingTransition(
                                    R.anim.push_up_in, R.anim.push_up_out);
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetYoutubeEvent.class.getName())) {
                // Reply to a YouTube module tap (moid 10); it reads youtube_link and opens it in
                // the same web view with the same title rule.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        Element element = (Element) docEle.getElementsByTagName(
                                "youtube_link").item(0);
                        String link = element.getTextContent();
                        if (!(link == null) && !link.equals("")) {
                            Intent it = new Intent(_context, WebViewActivity.class);
                            it.putExtra("url", link);
                            it.putExtra("title", moduleList.get(webIndex).title);
                            ((Activity) _context).startActivity(it);
                            ((Activity) _context).overridePendingTransition(
                                    R.anim.push_up_in, R.anim.push_up_out);
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetTelEvent.class.getName())) {
                // Reply to a phone module tap (moid 13): the number is shown in a confirm dialog
                // and dialled only when the user presses OK.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        Element element = (Element) docEle.getElementsByTagName(
                                "tel").item(0);
                        // Declared final so the dialog's click listener can use the number after
                        // this method has returned.
                        final String tel = element.getTextContent();
                        // dialog_tel_call is a format string with a placeholder that the number
                        // fills.
                        String str_tel = String.format(getResources().getString(R.string.dialog_tel_call), tel);
                        new AlertDialog.Builder(_context)
                                .setMessage(str_tel)
                                .setNegativeButton(
                                        getResources().getString(R.string.dialog_cancel),
                                        null)
                                .setPositiveButton(
                                        getResources().getString(R.string.dialog_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // ACTION_CALL starts the call directly instead of
                                                // opening the dialer, which Android allows only with
                                                // the CALL_PHONE permission.
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_CALL);
                                                intent.setData(Uri.parse("tel:" + tel));
                                                _context.startActivity(intent);
                                                ((Activity) _context).overridePendingTransition(
                                                        R.anim.push_left_in, R.anim.push_left_out);
                                            }
                                        }).show();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetBackgroundEvent.class.getName())) {
                // Background reply: each list element becomes one header picture that opens its
                // link when tapped. After that the dots and the pager adapter are set up, and then
                // the optional auto-play.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        NodeList n = docEle.getElementsByTagName("list");
                        for (int i = 0; i < n.getLength(); i++) {
                            Element element = (Element) n.item(i);
                            // Final so each picture's click listener keeps its own record, not the
                            // last one built in the loop.
                            final BackgroundObject backgroundDate = new BackgroundObject();
                            backgroundDate.setBackgroundData(element
                                    .getChildNodes());
                            mPic = new PicImageView(_context);
                            mPic.setPic(backgroundDate.file);
                            ImageView imgV = (ImageView) mPic.findViewById(R.id.pic_imageView);
                            // FIT_XY stretches the picture to fill the square header, whatever its
                            // aspect ratio.
                            imgV.setScaleType(ImageView.ScaleType.FIT_XY);
                            mPic.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Pictures without a link ignore taps; a link opens with
                                    // ACTION_VIEW in whatever app handles that URI.
                                    if (!(backgroundDate.link == null)
                                            && !backgroundDate.link.equals("")) {
                                        Intent it = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(backgroundDate.link));
                                        _context.startActivity(it);
                                        ((Activity) _context).overridePendingTransition(
                                                R.anim.push_left_in,
                                                R.anim.push_left_out);
                                    }
                                }
                            });
                            mListViews.add(mPic);
                        }
                        // Dots are created to match the picture count, and the first one starts as
                        // current because the pager opens on position 0.
                        dotsHeader = new ImageView[mListViews.size()];
                        for (int i = 0; i < mListViews.size(); i++) {
                            imageView = new ImageView(_context);
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(20, 20));
                            dotsHeader[i] = imageView;
                            if (i == 0) {
                                dotsHeader[i].setBackgroundResource(R.drawable.type5_dot_now);
                            } else {
                                dotsHeader[i].setBackgroundResource(R.drawable.type5_dot);
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 10 px on each side spaces the dots apart in the row.
                            lp.setMargins(10, 0, 10, 0);
                            dotsHeaderLayout.addView(dotsHeader[i], lp);
                        }
                        // The adapter is set only after mListViews and the dots are complete, so
                        // the page listener never sees a missing dot.
                        mPagerAdapter = new MyPagerAdapter();
                        mHeaderPager.setAdapter(mPagerAdapter);
                        // Auto-play is optional; once auto_play is present, auto_sec is read too
                        // and must have a text value.
                        if (docEle.getElementsByTagName("auto_play").item(0) != null) {
                            Element auto_play = (Element) docEle.getElementsByTagName("auto_play").item(0);
                            String str_auto_play = auto_play.getFirstChild().getNodeValue();
                            Element auto_sec = (Element) docEle.getElementsByTagName("auto_sec").item(0);
                            String str_auto_sec = auto_sec.getFirstChild().getNodeValue();
                            // Auto-play runs only when auto_play is "1" and the interval is not
                            // "0".
                            if (str_auto_play.equals("1") && !str_auto_sec.equals("0")) {
                                // For auto_sec "5" the timer counts down 5000 ms with 1000 ms
                                // ticks; the ticks do nothing and only the finish matters.
                                final int m_sec = Integer.parseInt(str_auto_sec) * 1000;
                                CountDownTimer countDownTimer = new CountDownTimer(m_sec, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        // Moves one page forward; the adapter's huge count lets
                                        // this keep going past the last picture back to the first.
                                        mHeaderPager.setCurrentItem(mHeaderPager.getCurrentItem() + 1);
                                        // Restarts the same countdown only while the view is in a
                                        // window, so the cycle ends once the screen is detached.
                                        if (isAttachedToWindow()) start();
                                    }
                                }.start();
                            }
                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetMapEvent.class.getName())) {
                // Reply to a map module tap (moid 17): the first list element gives one place,
                // which opens in MapViewActivity.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        // Only the first list entry is used; any others in the reply are not read.
                        Element el = (Element) docEle.getElementsByTagName("list").item(0);
                        MapObject obj = new MapObject();
                        obj.setMapContentData(el.getChildNodes());
                        //判斷為台灣才開啟地圖
                        if (Utility.isTaiwan()) {
                            // Passes the place's coordinates, title, icon, phone and memo as
                            // extras; when the check fails the tap does nothing.
                            Intent it = new Intent(_context,MapViewActivity.class);
                            it.putExtra("lat", obj.lat);
                            it.putExtra("lng", obj.lng);
                            it.putExtra("title", obj.title);
                            it.putExtra("img", obj.icon);
                            it.putExtra("tel", obj.tel);
                            it.putExtra("content", obj.memo);
                            _context.startActivity(it);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetShareEvent.class.getName())) {
                // Reply to a share module tap (moid 18): the share element's text goes out as
                // plain text through the system chooser.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        Element cid = (Element) docEle.getElementsByTagName(
                                "cid").item(0);
                        String upCid = cid.getFirstChild().getNodeValue();
                        Element share = (Element) docEle
                                .getElementsByTagName("share").item(0);
                        String share_content = share.getFirstChild()
                                .getNodeValue();
                        // ACTION_SEND with text/plain lets any app that accepts text show up in
                        // the chooser.
                        Intent it = new Intent(android.content.Intent.ACTION_SEND);
                        it.setType("text/plain");
                        it.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
                        it.putExtra(android.content.Intent.EXTRA_TEXT, share_content);
                        // NEW_TASK is set on the inner intent; the chooser itself is started from
                        // the Activity context.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) _context).startActivity(Intent
                                .createChooser(it, ((Activity) _context).getTitle()));
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(
                    GetSwitchEvent.class.getName())) {
                // Cart switch reply, shared by the plain, card and new carts: it stores the login
                // requirement first and then opens the cart matching msg.arg1.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                            .newInstance();
                    DocumentBuilder dBuilder = null;
                    try {
                        dBuilder = dbFactory.newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(
                                new ByteArrayInputStream(((String) msg.obj)
                                        .getBytes("utf-8"))));
                        Element docEle = doc.getDocumentElement();
                        // The name and switch tags are each optional; when one is missing, the
                        // field keeps its earlier value.
                        if (docEle.getElementsByTagName("name").item(0) != null) {
                            Element name = (Element) docEle.getElementsByTagName("name").item(0);
                            mName = name.getTextContent();
                        }
                        if (docEle.getElementsByTagName("switch").item(0) != null) {
                            Element switchObj = (Element) docEle.getElementsByTagName("switch").item(0);
                            mSwitch = switchObj.getTextContent();
                        }
                        //記錄是否需要登入
                        if (mSwitch.equals("1")) {
                            // Any mSwitch other than "1", including the initial empty string,
                            // turns the login switch off.
                            Utility.setLoginSwitch(true);
                        } else {
                            Utility.setLoginSwitch(false);
                        }
                        // The cases match the 1, 2 and 3 passed as the last GetSwitchEvent
                        // argument by taps on modules 14, 20 and 22. For example, a moid 20 tap
                        // sends 2 and opens ShoppingCardCartActivity with the card cart fields.
                        switch (msg.arg1) {
                            case 1:
                                Intent it = new Intent(_context, ShoppingCartActivity.class);
                                it.putExtra("aid", Utility.getAID());
                                it.putExtra("moid", cart_moid);
                                it.putExtra("apid", cart_apid);
                                it.putExtra("title", cart_title);
                                // The plain cart is flagged as not cash flow, the card cart as
                                // cash flow, and the new cart as not cash flow.
                                Utility.setIsCashFlow(false);
                                _context.startActivity(it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 2:
                                Intent crdIt = new Intent(_context, ShoppingCardCartActivity.class);
                                crdIt.putExtra("aid", Utility.getAID());
                                crdIt.putExtra("moid", card_cart_moid);
                                crdIt.putExtra("apid", card_cart_apid);
                                crdIt.putExtra("title", card_cart_title);
                                Utility.setIsCashFlow(true);
                                _context.startActivity(crdIt);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 3:
                                Intent paypalIt = null;
                                // The store flag comes from the tapped module's
                                // shopcar3_show_store: "1" opens the new cart with the module's
                                // cid, and "0" opens branch selection with cps_id as well.
                                if (cart_show_branch.equals("1")) {
                                    paypalIt = new Intent(_context, NewShoppingCartActivity.class);
                                    paypalIt.putExtra("aid", Utility.getAID());
                                    paypalIt.putExtra("moid", paypal_cart_moid);
                                    paypalIt.putExtra("apid", paypal_cart_apid);
                                    paypalIt.putExtra("title", paypal_cart_title);
                                    paypalIt.putExtra("cid", cart_show_cid);
                                } else if (cart_show_branch.equals("0")) {
                                    paypalIt = new Intent(_context, ShoppingBranchCertActivity.class);
                                    paypalIt.putExtra("aid", Utility.getAID());
                                    paypalIt.putExtra("moid", paypal_cart_moid);
                                    paypalIt.putExtra("apid", paypal_cart_apid);
                                    paypalIt.putExtra("title", paypal_cart_title);
                                    paypalIt.putExtra("cps_id", cart_branch_id);
                                    paypalIt.putExtra("cid", cart_show_cid);
                                }
                                Utility.setIsCashFlow(false);
                                _context.startActivity(paypalIt);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Makes the header loop without end: with more than one picture the count is Integer.MAX_VALUE
     * and every position maps to picture position % size. For example, position 1000 with 3
     * pictures shows picture 1.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single picture gives a count of 1, so the header cannot be swiped.
            if (mListViews.size() > 1) {
                return Integer.MAX_VALUE;
            } else {
                return 1;
            }
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // No view is removed from the pager here; the modulo changes only the local index.
            // That is what lets instantiateItem hand the same few views out again.
            if (arg1 >= mListViews.size()) {
                arg1 = arg1 % mListViews.size();
            }
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // When a position maps to a view that is already attached, addView throws. The
            // exception is swallowed and that same view is returned, so each picture serves every
            // position that maps to it.
            try {
                ((ViewPager) arg0).addView(mListViews.get(arg1
                        % mListViews.size()), 0);
            } catch (Exception e) {
            }
            return mListViews.get(arg1 % mListViews.size());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches a page to its view.
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so a restored header starts again from position 0.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /**
     * Looping adapter with the same modulo scheme as MyPagerAdapter, but over mContentListView.
     * The count becomes endless once there are more modules than fit on one page of four.
     */
    private class ContentPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // For example, 5 modules give an endless count, while 4 or fewer give a count of 1.
            if (moduleList.size() > 4) {
                return Integer.MAX_VALUE;
            } else {
                return 1;
            }
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            if (arg1 >= mContentListView.size()) {
                arg1 = arg1 % mContentListView.size();
            }
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            try {
                ((ViewPager) arg0).addView(mContentListView.get(arg1
                        % mContentListView.size()), 0);
            } catch (Exception e) {
            }
            return mContentListView.get(arg1 % mContentListView.size());
        }

        /**
         * The ViewGroup overload does the same as the View one; both cast the container to
         * ViewPager and reuse views by modulo.
         */
        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            try {
                ((ViewPager) arg0).addView(mContentListView.get(arg1
                        % mContentListView.size()), 0);
            } catch (Exception e) {
            }
            return mContentListView.get(arg1 % mContentListView.size());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }
    /**
     * Holds one grid cell: img shows the module icon and mask sits over it to take taps. Both
     * fields are filled in onCreateViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img, mask;

        public ViewHolder(View v) {
            super(v);
        }
    }
    /**
     * Feeds one grid page. mIndex is the page number, and it maps each cell position onto
     * moduleList through the page offset.
     */
    class RecyclerModuleAdapter extends RecyclerView.Adapter<ViewHolder> {
        Context mContext;
        int mIndex = 0;

        public RecyclerModuleAdapter(Context context, int mIndex) {
            mContext = context;
            this.mIndex = mIndex;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_type8_grid_item, null);
            ViewHolder holder = new ViewHolder(v);
            // The icon and its mask are looked up once per holder, so binding does not search the
            // view tree again.
            holder.img = (ImageView) v.findViewById(R.id.item_module_icon);
            holder.mask = (ImageView) v.findViewById(R.id.item_module_icon_mask);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Global module index of this cell; for example, page 2, cell 1 gives 2 * 4 + 1 = 9.
            final int pos = mIndex * GRIDVIEWCOUNT + position;
            // A module with no icon gets neither an image nor a tap handler.
            if (moduleList.get(pos).icon != null && !moduleList.get(pos).icon.equals("")) {
                // fit() has Picasso resize the image to the ImageView's measured size before
                // drawing it.
                Picasso.with(mContext).load(moduleList.get(pos).icon).fit().into(holder.img);
                // pos is final and captured, so each cell's listener always acts on the module
                // bound to it.
                holder.mask.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // moid must be a decimal integer. Some codes open a screen directly, codes
                        // 5, 9, 10, 13, 17 and 18 queue an event whose reply mHandler handles, and
                        // codes not listed do nothing.
                        switch (Integer.parseInt(moduleList.get(pos).moid)) {
                            case 1:// 單圖文
                                Intent it = new Intent(_context, ArticleActivity.class);
                                it.putExtra("aid", Utility.getAID());
                                it.putExtra("moid", moduleList.get(pos).moid);
                                it.putExtra("apid", moduleList.get(pos).apid);
                                it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(it);
                                ((Activity) _context).overridePendingTransition(
                                        R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 2:// 多圖文
                                Intent a_it = new Intent(_context, ArticleListActivity.class);
                                a_it.putExtra("aid", Utility.getAID());
                                a_it.putExtra("moid", moduleList.get(pos).moid);
                                a_it.putExtra("apid", moduleList.get(pos).apid);
                                a_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(a_it);
                                ((Activity) _context).overridePendingTransition(
                                        R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 4:// 相簿
                                Intent album_it = new Intent(_context, AlbumActivity.class);
                                album_it.putExtra("aid", Utility.getAID());
                                album_it.putExtra("moid", moduleList.get(pos).moid);
                                album_it.putExtra("apid", moduleList.get(pos).apid);
                                album_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(album_it);
                                ((Activity) _context).overridePendingTransition(
                                        R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 5:
                                // The link address comes from the server; the reply opens it in
                                // the web view.
                                GetUrlEvent getUrl = new GetUrlEvent(
                                        _context, Utility.getAID(),
                                        moduleList.get(pos).moid,
                                        moduleList.get(pos).apid);
                                getUrl.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(getUrl);
                                // Stored so the web view opened by the reply can take this
                                // module's title.
                                webIndex = pos;
                                break;
                            case 7:
                                Intent map_list_it = new Intent(_context, MapListActivity.class);
                                map_list_it.putExtra("aid", Utility.getAID());
                                map_list_it.putExtra("moid", moduleList.get(pos).moid);
                                map_list_it.putExtra("apid", moduleList.get(pos).apid);
                                map_list_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(map_list_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 8:
                                Intent msg_it = new Intent(_context, MessageListActivity.class);
                                msg_it.putExtra("aid", Utility.getAID());
                                msg_it.putExtra("moid", moduleList.get(pos).moid);
                                msg_it.putExtra("apid", moduleList.get(pos).apid);
                                msg_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(msg_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 9:
                                // Works like the link case but the reply reads fb_link; webIndex
                                // again supplies the title.
                                GetFaceBookEvent facebook = new GetFaceBookEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                                facebook.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(facebook);
                                webIndex = pos;
                                break;
                            case 10:
                                // Works like the link case but the reply reads youtube_link.
                                GetYoutubeEvent youtube = new GetYoutubeEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                                youtube.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(youtube);
                                webIndex = pos;
                                break;
                            case 11: //Reco連結
                                Intent reco_it = new Intent(_context, RecoLinkActivity.class);
                                reco_it.putExtra("aid", Utility.getAID());
                                reco_it.putExtra("moid", moduleList.get(pos).moid);
                                reco_it.putExtra("apid", moduleList.get(pos).apid);
                                reco_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(reco_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 12:
                                Intent form_it = new Intent(_context, FormActivity.class);
                                form_it.putExtra("aid", Utility.getAID());
                                form_it.putExtra("moid", moduleList.get(pos).moid);
                                form_it.putExtra("apid", moduleList.get(pos).apid);
                                form_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(form_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 13:
                                // Only queues the lookup; the number and the confirm dialog come
                                // with the reply.
                                GetTelEvent tel = new GetTelEvent(
                                        _context, Utility.getAID(),
                                        moduleList.get(pos).moid,
                                        moduleList.get(pos).apid);
                                tel.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(tel);
                                break;
                            case 14:

                                // The cart fields must be set before queuing, because the switch
                                // reply reads them to build the cart intent.
                                cart_apid = moduleList.get(pos).apid;
                                cart_moid = moduleList.get(pos).moid;
                                cart_title = moduleList.get(pos).title;
                                // Uses the aid field given to this view, not Utility.getAID(); the
                                // final 1 selects the plain cart case in the switch reply.
                                GetSwitchEvent event = new GetSwitchEvent(_context, aid, cart_moid, cart_apid, "3", 1);
                                event.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(event);
                                break;
                            case 15:
                                Intent a3_it = new Intent(_context, Article3TypeListActivity.class);
                                a3_it.putExtra("aid", Utility.getAID());
                                a3_it.putExtra("moid", moduleList.get(pos).moid);
                                a3_it.putExtra("apid", moduleList.get(pos).apid);
                                a3_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(a3_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 16://預約
                                Intent book_it = new Intent(_context, BookingMainActivity.class);
                                book_it.putExtra("aid", Utility.getAID());
                                book_it.putExtra("moid", moduleList.get(pos).moid);
                                book_it.putExtra("apid", moduleList.get(pos).apid);
                                book_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(book_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 17:
                                GetMapEvent getMap = new GetMapEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid, null);
                                getMap.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(getMap);
                                break;
                            case 18:
                                GetShareEvent getShare = new GetShareEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                                getShare.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(getShare);
                                break;
                            case 19:
                                Intent hospital_it = new Intent(_context, HospitalActivity.class);
                                hospital_it.putExtra("aid", Utility.getAID());
                                hospital_it.putExtra("moid", moduleList.get(pos).moid);
                                hospital_it.putExtra("apid", moduleList.get(pos).apid);
                                hospital_it.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(hospital_it);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 20:
                                card_cart_apid = moduleList.get(pos).apid;
                                card_cart_moid = moduleList.get(pos).moid;
                                card_cart_title = moduleList.get(pos).title;
                                // The final 2 selects the card cart case when the switch reply is
                                // handled.
                                GetSwitchEvent card_event = new GetSwitchEvent(_context, aid, card_cart_moid, card_cart_apid, "3", 2);
                                card_event.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(card_event);
                                break;
                            case 21:
                                Intent qrIt = new Intent(_context, CameraTestActivity.class);
                                qrIt.putExtra("title", moduleList.get(pos).title);
                                _context.startActivity(qrIt);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 28://優惠券
                                Intent couponIt = new Intent(_context, CouponActivity.class);
                                // The coupon screen's type comes from the app layout's
                                // app_sign_interface value.
                                couponIt.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
                                couponIt.putExtra("title", moduleList.get(pos).title);
                                couponIt.putExtra("aid", Utility.getAID());
                                couponIt.putExtra("moid", moduleList.get(pos).moid);
                                couponIt.putExtra("apid", moduleList.get(pos).apid);
                                couponIt.putExtra("cid", moduleList.get(pos).cid);
                                // The coupon module keeps its own API host and aid, so both are
                                // copied into its Utility before the screen starts.
                                com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
                                com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
                                _context.startActivity(couponIt);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 22://新購物車
                                // The reply's case 3 reads these three fields together with the
                                // store fields below.
                                paypal_cart_apid = moduleList.get(pos).apid;
                                paypal_cart_moid = moduleList.get(pos).moid;
                                paypal_cart_title = moduleList.get(pos).title;
                                //記錄新購物車門市資訊
                                cart_show_branch = moduleList.get(pos).shopcar3_show_store;
                                cart_branch_id = moduleList.get(pos).shopcar3_cps_id;
                                cart_show_cid = moduleList.get(pos).cid;
                                //存小黑板與小黑板標題
                                Utility.setSecOrderMemo(moduleList.get(pos).shopcar3_order_memo);
                                Utility.setSecOrderMemoTitle(moduleList.get(pos).shopcar3_order_memo_title);
                                // The order memo list is stored along with the memo text and
                                // title, for the cart screens to read.
                                Utility.setOrderMemoList(moduleList.get(pos).mSecMemoList);
                                //記錄是否可輸入票券
                                Utility.setTicketSwitch(moduleList.get(pos).shopcar3_tickets_switch);

                                // The final 3 selects the new cart case, which then branches on
                                // cart_show_branch.
                                GetSwitchEvent paypal_event = new GetSwitchEvent(_context, aid, paypal_cart_moid, paypal_cart_apid, "3", 3);
                                paypal_event.setHandler(mHandler);
                                ConnectionService.getInstance().addAction(paypal_event);
                                break;
                            case 23://房仲物件
                                Intent houseIt = new Intent(_context, HouseActivity.class);
                                houseIt.putExtra("title", moduleList.get(pos).title);
                                houseIt.putExtra("aid", Utility.getAID());
                                houseIt.putExtra("moid", moduleList.get(pos).moid);
                                houseIt.putExtra("apid", moduleList.get(pos).apid);
                                houseIt.putExtra("cid", moduleList.get(pos).cid);
                                _context.startActivity(houseIt);
                                ((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            case 29:
                                // A stored account opens the member centre. Without one, a toast
                                // is shown and a login screen opens, the new one when
                                // app_sign_interface is "1" and the older mode login otherwise.
                                if (LCRMUtility.getUserAccount(_context) != null) {
                                    //導向會員中心
                                    Intent memberIndex = new Intent(_context, MemberActivity.class);
                                    // The account is read again for the extra rather than reused
                                    // from the check.
                                    memberIndex.putExtra("account", LCRMUtility.getUserAccount(_context));
                                    _context.startActivity(memberIndex);
                                    ((Activity) _context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                } else {
                                    Toast.makeText(_context, _context.getResources().getString(R.string.login_fb), Toast.LENGTH_SHORT).show();
                                    Intent i;
                                    if(Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
                                        i = new Intent(_context, NewLCRMActivity.class);
                                    } else {
                                        i = new Intent(_context, ModeLoginActivity.class);
                                    }
                                    // Both flags tell the login screen it was opened from the home
                                    // grid to reach the member area.
                                    i.putExtra("isIndex",true);
                                    i.putExtra("isMember", true);
                                    _context.startActivity(i);
                                    ((Activity) _context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                }
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Full pages hold four cells and the last page holds the rest. With 10 modules, page 2
         * gives (2 + 1) * 4 = 12, which is more than 10, so it returns 10 - 8 = 2 cells.
         */
        @Override
        public int getItemCount() {
            if ((mIndex + 1) * GRIDVIEWCOUNT <= moduleList.size()) {
                return GRIDVIEWCOUNT;
            } else {
                int size = moduleList.size() - (mIndex * GRIDVIEWCOUNT);
                return size;
            }
        }
    }
}
