/*
 * Builds a home screen from server replies: a rotating background image pager with dot indicators,
 * and a circular menu of modules whose taps open screens or fetch links first. Construction
 * inflates the layout and queues two requests on ConnectionService, one for the module list and
 * one for the backgrounds, and both report back to the shared mHandler. A menu tap branches on the
 * module's numeric moid. It either starts an activity directly or queues another event, whose
 * reply mHandler turns into a web page, a call dialog, a map, a share chooser or a cart screen.
 * Fields such as webIndex and the cart_* strings carry the tapped module's data from the click to
 * the later reply, so each reply uses whatever was stored last.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * The context given to either constructor must be an Activity, because init casts it to Activity
 * to read window metrics, and the click and reply paths cast it again to start screens with
 * transitions.
 */
public class Type9MainView extends RelativeLayout {
    /**
     * Kept alongside getContext() and cast to Activity wherever a screen transition or window
     * metrics are needed.
     */
    Context _context;
    /**
     * Adapter over the same moduleList that feeds the circle menu; it reads the list live, so it
     * reflects entries appended by the module reply.
     */
    ModuleAdapter mAdapter;
    /**
     * Pager for the background images; its adapter is attached only after the background reply has
     * filled mListViews.
     */
    private ViewPager mPager;//页卡内容
    /**
     * Filled only by the module reply, which appends and never clears, so a second successful
     * reply would add every module again. The menu's click key and webIndex are both indexes into
     * this list.
     */
    List<ModuleObject> moduleList = new ArrayList<>();
    /**
     * Circle menu; init sets its radius, and the module reply hands it moduleList and then builds
     * its icons.
     */
    CircleMenuView mModuleList;
    /**
     * aid goes to the module request and the cart switch requests, and pid only to the background
     * request; most other requests and extras use Utility.getAID() instead.
     */
    String aid, pid;
    /**
     * Index in moduleList of the last module tapped for a URL, Facebook or YouTube link, so the
     * reply can title the web page; it stays 0 until one of those is tapped.
     */
    int webIndex = 0;
    /**
     * Set in init to the screen height plus radius times cos(PI/2); that cosine is about 6e-17, so
     * for a 1920 px tall screen the int cast gives exactly 1920.
     */
    float mPointY = 0;
    boolean isMoving;
    TextView text;
    /**
     * One PicImageView per background entry; the pager adapter maps its positions onto this list
     * by modulo.
     */
    private List<PicImageView> mListViews = new ArrayList<PicImageView>(); // Tab页面列表
    private MyPagerAdapter mPagerAdapter;
    /**
     * Container for the page dots; one dot is added per background image.
     */
    private LinearLayout viewPoints;
    /**
     * Dot views indexed like mListViews, so dot i marks image i; the array is created by the
     * background reply.
     */
    private ImageView[] imageViews; // 广告的小白点
    /**
     * Reassigned for each background entry; each click listener captures its own BackgroundObject,
     * not this field.
     */
    private PicImageView mPic;
    /**
     * Holds only the most recently created dot; the array keeps all of them.
     */
    private ImageView imageView;

    /**
     * Module data for the plain shopping cart (moid 14), stored at tap time and read by the switch
     * reply's case 1.
     */
    String cart_apid = "";
    String cart_moid = "";
    String cart_title = "";
    /**
     * Module data for the card cart (moid 20), read by the switch reply's case 2.
     */
    String card_cart_apid = "";
    String card_cart_moid = "";
    String card_cart_title = "";
    /**
     * Module data for the third cart type (moid 22), read by the switch reply's case 3.
     */
    String paypal_cart_apid = "";
    String paypal_cart_moid = "";
    String paypal_cart_title = "";
    /**
     * Decides which screen the switch reply's case 3 opens: "1" selects NewShoppingCartActivity
     * and "0" selects ShoppingBranchCertActivity.
     */
    String cart_show_branch = "0";
    /**
     * Sent as the cps_id extra, and only on the "0" branch of case 3.
     */
    String cart_branch_id = "";
    /**
     * Sent as cid on both branches of case 3.
     */
    String cart_show_cid = "";
    /**
     * Set from the switch reply's name element; when a reply lacks that element the previous value
     * remains.
     */
    String mName = "";
    /**
     * Set from the switch reply's switch element and then mapped to Utility.setLoginSwitch. It
     * persists between replies, so a reply without that element reuses the last value; the initial
     * "" maps to false.
     */
    String mSwitch = "";

    /**
     * The aid and pid fields are assigned before init because init queues requests that read them
     * immediately.
     */
    public Type9MainView(Context context, AttributeSet attrs, String aid, String pid) {
        super(context, attrs);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        this.init(context);
    }

    /**
     * Same as the layout constructor, for views created in code; aid and pid must again be set
     * before init runs.
     */
    public Type9MainView(Context context, String aid, String pid) {
        super(context);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        this.init(context);
    }

    /**
     * Inflates the layout, looks up the pager, menu and dot container, then queues the module
     * request and wires the menu's click dispatch. It then queues the background request, sizes
     * the menu from the display width, and registers the page listener that moves the selected
     * dot.
     */
    private void init(Context context) {
        this._context = context;
        // Inflating with this as root and attachToRoot true puts the layout's views inside this
        // view, which is what lets the findViewById calls below find them.
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_type9_main, this, true);

        // These ids must exist in view_type9_main or the casts and later calls fail.
        this.mPager = (ViewPager) this.findViewById(R.id.back_list);
        this.mModuleList = (CircleMenuView) this.findViewById(R.id.pathmenu);
        this.viewPoints = (LinearLayout) this.findViewById(R.id.dot_layout);

        this.mAdapter = new ModuleAdapter(this._context);
        // Requests the module list for aid; the reply reaches mHandler's ClientModuleEvent branch,
        // which fills moduleList and builds the menu.
        ClientModuleEvent clientModuleEvent = new ClientModuleEvent(this._context, this.aid);
        clientModuleEvent.setHandler(this.mHandler);
        ConnectionService.getInstance().addAction(clientModuleEvent);

        // key is an index into moduleList. The module's moid string is parsed as an int and
        // chooses the action, so a non-numeric moid throws NumberFormatException, and a number
        // with no case (for example 3 or 6) does nothing.
        this.mModuleList.setOnClickListener(new CircleMenuView.OnClickIconListener(){

            @Override
            public void OnSelect(int key) {
                switch (Integer.parseInt(Type9MainView.this.moduleList.get(key).moid)) {
                    // The plain navigation cases share one pattern: they pass aid from Utility,
                    // plus the module's moid, apid and title, then slide the new screen in from
                    // the left.
                    case 2:
                        Intent arti = new Intent(Type9MainView.this._context, ArticleListActivity.class);
                        arti.putExtra("aid", Utility.getAID());
                        arti.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        arti.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        arti.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        // The cast to Activity on the next line is needed for
                        // overridePendingTransition, which must follow startActivity to apply to
                        // that launch.
                        Type9MainView.this._context.startActivity(arti);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 1 opens a single article screen rather than a list.
                    case 1:
                        Intent article = new Intent(Type9MainView.this._context, ArticleActivity.class);
                        article.putExtra("aid", Utility.getAID());
                        article.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        article.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        article.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(article);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 4 opens the album screen.
                    case 4:
                        Intent intent = new Intent(Type9MainView.this._context, AlbumActivity.class);
                        intent.putExtra("aid", Utility.getAID());
                        intent.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        intent.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        intent.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(intent);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 5 opens nothing yet. It asks for the module's URL, and the GetUrlEvent
                    // reply opens WebViewActivity titled from moduleList at webIndex, which is why
                    // the index is stored here.
                    case 5:
                        GetUrlEvent mUrlEvent = new GetUrlEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid);
                        mUrlEvent.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(mUrlEvent);

                        Type9MainView.this.webIndex = key;

                        break;

                    // moid 7 opens the map list, which is separate from moid 17's single-location
                    // map.
                    case 7:
                        Intent map = new Intent(Type9MainView.this._context, MapListActivity.class);
                        map.putExtra("aid", Utility.getAID());
                        map.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        map.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        map.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(map);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 8 opens the message list.
                    case 8:
                        Intent message = new Intent(Type9MainView.this._context, MessageListActivity.class);
                        message.putExtra("aid", Utility.getAID());
                        message.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        message.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        message.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(message);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 9 follows the same fetch-then-open path as moid 5, but the reply reads
                    // the fb_link element.
                    case 9:
                        GetFaceBookEvent mFaceBookEvent = new GetFaceBookEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid);
                        mFaceBookEvent.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(mFaceBookEvent);

                        Type9MainView.this.webIndex = key;

                        break;

                    // moid 10 follows the same path again; its reply reads the youtube_link
                    // element.
                    case 10:
                        GetYoutubeEvent mYoutubeEvent = new GetYoutubeEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid);
                        mYoutubeEvent.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(mYoutubeEvent);

                        Type9MainView.this.webIndex = key;

                        break;

                    // moid 11 opens RecoLinkActivity with the standard extras.
                    case 11:
                        Intent product = new Intent(Type9MainView.this._context, RecoLinkActivity.class);
                        product.putExtra("aid", Utility.getAID());
                        product.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        product.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        product.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(product);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 12 opens the form screen.
                    case 12:
                        Intent form = new Intent(Type9MainView.this._context, FormActivity.class);
                        form.putExtra("aid", Utility.getAID());
                        form.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        form.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        form.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(form);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 13 fetches a phone number; the reply shows a confirm dialog, so no
                    // title index is stored.
                    case 13:
                        GetTelEvent telE = new GetTelEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid);
                        telE.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(telE);

                        break;

                    // The module's apid, moid and title are saved first because the switch reply
                    // builds the cart intent from these fields, not from the click.
                    case 14:
                        Type9MainView.this.cart_apid = Type9MainView.this.moduleList.get(key).apid;
                        Type9MainView.this.cart_moid = Type9MainView.this.moduleList.get(key).moid;
                        Type9MainView.this.cart_title = Type9MainView.this.moduleList.get(key).title;

                        // The final argument 1 matches the case the reply handler picks from
                        // msg.arg1 to open ShoppingCartActivity.
                        GetSwitchEvent cart = new GetSwitchEvent(Type9MainView.this._context, Type9MainView.this.aid, Type9MainView.this.cart_moid, Type9MainView.this.cart_apid, "3", 1);
                        cart.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(cart);

                        break;

                    // moid 15 opens the three-type article list.
                    case 15:
                        Intent article_3type = new Intent(Type9MainView.this._context, Article3TypeListActivity.class);
                        article_3type.putExtra("aid", Utility.getAID());
                        article_3type.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        article_3type.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        article_3type.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(article_3type);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 16 opens the booking screen.
                    case 16:
                        Intent booking = new Intent(Type9MainView.this._context, BookingMainActivity.class);
                        booking.putExtra("aid", Utility.getAID());
                        booking.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        booking.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        booking.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(booking);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 17 fetches one map entry; the reply opens MapViewActivity only when
                    // Utility.isTaiwan() is true, and otherwise nothing happens.
                    case 17:
                        GetMapEvent map_e = new GetMapEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid, null);
                        map_e.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(map_e);

                        break;

                    // moid 18 fetches a share text; the reply opens the system share chooser.
                    case 18:
                        GetShareEvent share = new GetShareEvent(Type9MainView.this._context, Utility.getAID(), Type9MainView.this.moduleList.get(key).moid, Type9MainView.this.moduleList.get(key).apid);
                        share.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(share);

                        break;

                    // moid 19 opens the hospital screen.
                    case 19:
                        Intent hospital = new Intent(Type9MainView.this._context, HospitalActivity.class);
                        hospital.putExtra("aid", Utility.getAID());
                        hospital.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        hospital.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        hospital.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(hospital);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // The card cart saves its own field set so it does not overwrite the plain
                    // cart's fields; argument 2 selects the reply's case 2.
                    case 20:
                        Type9MainView.this.card_cart_apid = Type9MainView.this.moduleList.get(key).apid;
                        Type9MainView.this.card_cart_moid = Type9MainView.this.moduleList.get(key).moid;
                        Type9MainView.this.card_cart_title = Type9MainView.this.moduleList.get(key).title;

                        GetSwitchEvent card_cart = new GetSwitchEvent(Type9MainView.this._context, Type9MainView.this.aid, Type9MainView.this.card_cart_moid, Type9MainView.this.card_cart_apid, "3", 2);
                        card_cart.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(card_cart);

                        break;

                    // moid 21 opens the QR camera screen with only a title extra.
                    case 21:
                        Intent qrcode = new Intent(Type9MainView.this._context, CameraTestActivity.class);
                        qrcode.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        Type9MainView.this._context.startActivity(qrcode);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // Besides the ids, this case stores the branch flag, branch id and cid that
                    // the reply's case 3 uses to choose and fill the cart screen.
                    case 22:
                        Type9MainView.this.paypal_cart_apid = Type9MainView.this.moduleList.get(key).apid;
                        Type9MainView.this.paypal_cart_moid = Type9MainView.this.moduleList.get(key).moid;
                        Type9MainView.this.paypal_cart_title = Type9MainView.this.moduleList.get(key).title;
                        Type9MainView.this.cart_show_branch = Type9MainView.this.moduleList.get(key).shopcar3_show_store;
                        Type9MainView.this.cart_branch_id = Type9MainView.this.moduleList.get(key).shopcar3_cps_id;
                        Type9MainView.this.cart_show_cid = Type9MainView.this.moduleList.get(key).cid;

                        // Order memo settings go into Utility's static state before the request is
                        // queued, so they are in place whichever cart screen the reply opens.
                        Utility.setSecOrderMemo(Type9MainView.this.moduleList.get(key).shopcar3_order_memo);
                        Utility.setSecOrderMemoTitle(Type9MainView.this.moduleList.get(key).shopcar3_order_memo_title);
                        Utility.setOrderMemoList(Type9MainView.this.moduleList.get(key).mSecMemoList);
                        Utility.setTicketSwitch(Type9MainView.this.moduleList.get(key).shopcar3_tickets_switch);

                        // Argument 3 selects the reply's case 3.
                        GetSwitchEvent paypal_cart = new GetSwitchEvent(Type9MainView.this._context, Type9MainView.this.aid, Type9MainView.this.paypal_cart_moid, Type9MainView.this.paypal_cart_apid, "3", 3);
                        paypal_cart.setHandler(Type9MainView.this.mHandler);
                        ConnectionService.getInstance().addAction(paypal_cart);

                        break;

                    // moid 23 opens the house screen and also passes the module's cid.
                    case 23:
                        Intent house = new Intent(Type9MainView.this._context, HouseActivity.class);
                        house.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        house.putExtra("aid", Utility.getAID());
                        house.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        house.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        house.putExtra("cid", Type9MainView.this.moduleList.get(key).cid);
                        Type9MainView.this._context.startActivity(house);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 28 opens the coupon module; type carries app_sign_interface from the
                    // app layout data.
                    case 28:
                        Intent coupon = new Intent(Type9MainView.this._context, CouponActivity.class);
                        coupon.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
                        coupon.putExtra("title", Type9MainView.this.moduleList.get(key).title);
                        coupon.putExtra("aid", Utility.getAID());
                        coupon.putExtra("moid", Type9MainView.this.moduleList.get(key).moid);
                        coupon.putExtra("apid", Type9MainView.this.moduleList.get(key).apid);
                        coupon.putExtra("cid", Type9MainView.this.moduleList.get(key).cid);

                        // Copies the API host and AID into the coupon module's own Utility, so
                        // CouponActivity has them when it starts.
                        com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
                        com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());

                        Type9MainView.this._context.startActivity(coupon);
                        ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                        break;

                    // moid 29 opens the member page when an account is stored. Otherwise it shows
                    // a login prompt and opens a login screen flagged with isIndex and isMember.
                    case 29:
                        if(LCRMUtility.getUserAccount(Type9MainView.this._context) != null) {
                            Intent member = new Intent(Type9MainView.this._context, MemberActivity.class);
                            member.putExtra("account", LCRMUtility.getUserAccount(Type9MainView.this._context));
                            Type9MainView.this._context.startActivity(member);
                            ((Activity) Type9MainView.this._context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        } else {
                            Toast.makeText(Type9MainView.this._context, Type9MainView.this._context.getResources().getString(R.string.login_fb), Toast.LENGTH_SHORT).show();

                            Intent login_member;
                            // app_sign_interface "1" picks NewLCRMActivity; any other value,
                            // including an empty one, picks ModeLoginActivity.
                            if (Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
                                login_member = new Intent(Type9MainView.this._context, NewLCRMActivity.class);
                            } else {
                                login_member = new Intent(Type9MainView.this._context, ModeLoginActivity.class);
                            }
                            login_member.putExtra("isIndex", true);
                            login_member.putExtra("isMember", true);
                            Type9MainView.this._context.startActivity(login_member);
                            ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                        }

                        break;
                }
            }
        });

        // Requests the background images for aid and pid; the reply fills mListViews and sets up
        // the pager, dots and auto-advance.
        GetBackgroundEvent pic = new GetBackgroundEvent(this._context, this.aid, this.pid);
        pic.setHandler(this.mHandler);
        ConnectionService.getInstance().addAction(pic);

        Rect frame = new Rect();
        ((Activity) this._context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Default display metrics supply the pixel width used for the menu radius.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this._context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = context.getResources().getDisplayMetrics().density;

        // Integer division comes first, then the scale by 1.1: width 1080 gives 540 * 1.1 = 594,
        // and width 1081 also gives 540, so 594.
        mModuleList.mRadius = (int) (dm.widthPixels / 2 * 1.1);
        // cos(PI/2) is effectively zero, so this is the screen height; the radius term adds only
        // rounding noise that the int cast drops.
        mPointY = (int)(dm.heightPixels + (mModuleList.mRadius)*Math.cos(Math.PI/2));

        // Only onPageSelected does any work; it keeps the dot row in step with the pager.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            // The pager reports positions up to Integer.MAX_VALUE, so the position is folded back
            // onto the image count before the dot lookup.
            @Override
            public void onPageSelected(int arg0) {

                // 改變所有dot的狀態
                for (int i = 0; i < imageViews.length; i++) {

                    // With 3 images, page 7 gives 7 % 3 = 1, so dot 1 shows the current-page
                    // drawable; this line repeats on each pass of the loop.
                    imageViews[arg0 % mListViews.size()].setBackgroundResource(R.drawable.type5_dot_now);
                    // Every dot other than the current one is reset, which also clears the dot
                    // selected before.
                    if (arg0 % mListViews.size() != i) {
                        imageViews[i].setBackgroundResource(R.drawable.type5_dot);
                    }
                }
            }
        });
    }

    /**
     * List adapter over moduleList with one icon-and-title row per module; rows are recycled
     * through ViewHolder tags.
     */
    class ModuleAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mContext;

        /**
         * The inflater is taken once from the context so getView does not look it up per row.
         */
        public ModuleAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_type2_index_list_item, null);
                holder = new ViewHolder();
                holder.img = (PicImageView) convertView.findViewById(R.id.item_module_icon);
                holder.content = (TextView) convertView.findViewById(R.id.item_module_name);
                holder.bgView = (ImageView) convertView.findViewById(R.id.imageView1);
                // Attached once per inflated row, so recycling does not stack listeners.
                holder.bgView.setOnTouchListener(new View.OnTouchListener(){

                    @Override
                    public boolean onTouch(View v, MotionEvent ev) {
                        // getAction can carry pointer-index bits during multi-touch, and only
                        // exact DOWN and UP values match the cases below.
                        int eventaction = ev.getAction(); // 把event收到的动作赋给eventaction

                        switch (eventaction) {
                            case MotionEvent.ACTION_DOWN:
                                ((ImageView)v).setImageResource(R.drawable.type2_btm_click);
                                break;
                            case MotionEvent.ACTION_UP:
                                ((ImageView)v).setImageResource(R.drawable.type2_btm);
                                break;
                        }

                        // Returning true consumes the gesture, which is needed for the UP event to
                        // reach this listener after DOWN.
                        return true;
                    }
                });

                // The tag stores the holder so recycled rows skip the findViewById calls.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // These lines run on every call, so recycled rows show the data of their new position.
            holder.bgView.setEnabled(true);
            holder.content.setText(moduleList.get(position).title);
            // The icon is loaded only when the module has a non-empty icon string.
            if(moduleList.get(position).icon != null && !moduleList.get(position).icon.equals("")) {
                holder.img.setPic(moduleList.get(position).icon, true);
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return moduleList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches a row's icon, background and title views.
     */
    class ViewHolder {
        PicImageView img;
        ImageView bgView;
        TextView content;
    }

    /**
     * Shows mListViews as an endless loop: with more than one image it reports Integer.MAX_VALUE
     * pages and maps each position onto an image by modulo.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With one image the count is 1 and with none it is 0. In the empty case no page is
            // created, so the modulo in instantiateItem never divides by zero.
            if (mListViews.size() > 1) {
                return Integer.MAX_VALUE;
            }
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if(position >= mListViews.size()){
                int page = position%mListViews.size();
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewPager) container).addView(mListViews.get(position%mListViews.size()), 0);
            } catch (Exception e) {
            }
            // Returns the mapped view even when addView threw, so the pager still tracks that view
            // for this position.
            return mListViews.get(position%mListViews.size());
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Routes every reply by the class name of the event that produced it. Each branch acts only
     * when msg.what is ConnectionEvent.SUCCESS, so any other result is ignored. msg.obj is treated
     * as an XML string and encoded to UTF-8 bytes for the DOM parser.
     */
    EventHandler mHandler = new EventHandler(){
        @Override
        public void dispatchMessage(Message msg) {
            // The module list reply: each list element becomes a ModuleObject appended to
            // moduleList, and then the circle menu is built.
            if(this.getClassName(msg).equals(ClientModuleEvent.class.getName())) {
                if(msg.what == ConnectionEvent.SUCCESS) {
                    // Each branch builds its own factory and parser; nothing is shared between
                    // replies.
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        // The payload is turned into UTF-8 bytes on the next line and wrapped in
                        // an InputSource before parsing.
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        // getElementsByTagName matches list elements at any depth under the root,
                        // not only direct children.
                        NodeList nodes = root.getElementsByTagName("list");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element nodes_list= (Element) nodes.item(i);

                            ModuleObject data = new ModuleObject();
                            // ModuleObject reads its fields from the list element's child nodes.
                            data.setModuleData(nodes_list.getChildNodes());
                            Type9MainView.this.moduleList.add(data);
                        }
                        // The list must be handed over before setupViews builds the icons from it.
                        Type9MainView.this.mModuleList.setModules(Type9MainView.this.moduleList);
                        Type9MainView.this.mModuleList.setupViews();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if(this.getClassName(msg).equals(GetUrlEvent.class.getName())) {
                // The URL reply opens the first link element's text in WebViewActivity.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("link");
                        Element nodes_list = (Element) nodes.item(0);
                        String url = nodes_list.getTextContent();

                        // An empty link opens nothing.
                        if(url != null && !url.equals("")) {
                            Intent mWeb = new Intent(Type9MainView.this._context, WebViewActivity.class);
                            mWeb.putExtra("url", url);
                            // The title comes from the module tapped last through moid 5, 9 or 10,
                            // recorded in webIndex.
                            mWeb.putExtra("title", Type9MainView.this.moduleList.get(Type9MainView.this.webIndex).title);
                            ((Activity)Type9MainView.this._context).startActivity(mWeb);
                            ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
            } else if(this.getClassName(msg).equals(GetFaceBookEvent.class.getName())) {
                // Same handling as the URL reply, reading fb_link.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("fb_link");
                        Element nodes_list = (Element) nodes.item(0);
                        String url = nodes_list.getTextContent();

                        if(url != null && !url.equals("")) {
                            Intent mWeb = new Intent(Type9MainView.this._context, WebViewActivity.class);
                            mWeb.putExtra("url", url);
                            mWeb.putExtra("title", Type9MainView.this.moduleList.get(Type9MainView.this.webIndex).title);
                            ((Activity)Type9MainView.this._context).startActivity(mWeb);
                            ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
            } else if(this.getClassName(msg).equals(GetYoutubeEvent.class.getName())) {
                // Same handling again, reading youtube_link.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("youtube_link");
                        Element nodes_list = (Element) nodes.item(0);
                        String url = nodes_list.getTextContent();

                        if(url != null && !url.equals("")) {
                            Intent mWeb = new Intent(Type9MainView.this._context, WebViewActivity.class);
                            mWeb.putExtra("url", url);
                            mWeb.putExtra("title", Type9MainView.this.moduleList.get(Type9MainView.this.webIndex).title);
                            ((Activity)Type9MainView.this._context).startActivity(mWeb);
                            ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
            } else if(this.getClassName(msg).equals(GetTelEvent.class.getName())) {
                // The phone reply asks for confirmation before dialing the first tel element's
                // number.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("tel");
                        Element nodes_list = (Element) nodes.item(0);
                        String tel = nodes_list.getTextContent();

                        // Copied into a final local so the dialog's inner listener can capture it.
                        final String number = tel;
                        // The dialog_tel_call string is used as a format pattern with the number
                        // inserted.
                        String alert_tel = String.format(Type9MainView.this.getResources().getString(R.string.dialog_tel_call), number);

                        // The negative button has no listener and just dismisses the dialog; only
                        // the positive button dials.
                        AlertDialog.Builder call_phone_dlg = new AlertDialog.Builder(Type9MainView.this._context)
                                .setMessage(alert_tel)
                                .setNegativeButton(Type9MainView.this.getResources().getString(R.string.dialog_cancel), null)
                                .setPositiveButton(Type9MainView.this.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        // android.intent.action.CALL dials directly, and Android
                                        // requires the CALL_PHONE permission for it.
                                        intent.setAction("android.intent.action.CALL");
                                        intent.setData(Uri.parse("tel:" + number));
                                        Type9MainView.this._context.startActivity(intent);
                                        ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                });

                        // The dialog is built and shown from the handler, which needs the Activity
                        // context passed to the builder.
                        call_phone_dlg.show();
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
            } else if(this.getClassName(msg).equals(GetBackgroundEvent.class.getName())) {
                // The background reply creates one full-width image page per list element,
                // attaches the pager adapter, builds the dot row and, when configured, starts
                // auto-advance.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("list");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Element nodes_list= (Element) nodes.item(i);

                            // Final so each page's click listener captures its own entry.
                            final BackgroundObject mBGObject = new BackgroundObject();
                            mBGObject.setBackgroundData(nodes_list.getChildNodes());
                            // A new PicImageView for every entry; all of them go into mListViews
                            // in reply order.
                            Type9MainView.this.mPic = new PicImageView(Type9MainView.this._context);
                            DisplayMetrics dm = new DisplayMetrics();
                            ((Activity)Type9MainView.this._context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                            // Pages use a 2:3 width-to-height ratio of the screen width: width
                            // 1080 gives 1080 x 1620.
                            RelativeLayout.LayoutParams item_params = new RelativeLayout.LayoutParams(dm.widthPixels,
                                    (dm.widthPixels * 3)/2);
                            // FIT_XY stretches the picture to that box whatever the image's own
                            // aspect ratio.
                            ImageView imgView = (ImageView)Type9MainView.this.mPic.findViewById(R.id.pic_imageView);
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            Type9MainView.this.mPic.setPic(mBGObject.file);
                            Type9MainView.this.mPic.setLayoutParams(item_params);
                            Type9MainView.this.mPic.setOnClickListener(new OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    // An entry without a link has a page that ignores taps;
                                    // otherwise the link opens through ACTION_VIEW.
                                    if(mBGObject.link != null && !mBGObject.link.equals("")) {
                                        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse(mBGObject.link));
                                        Type9MainView.this._context.startActivity(mIntent);
                                        ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    }
                                }
                            });

                            Type9MainView.this.mListViews.add(Type9MainView.this.mPic);
                        }

                        // The adapter is created only after mListViews is complete, because its
                        // count and modulo read that list.
                        Type9MainView.this.mPagerAdapter = new MyPagerAdapter();
                        Type9MainView.this.mPager.setAdapter( Type9MainView.this.mPagerAdapter);

                        // 初始化图片资源
                        Type9MainView.this.imageViews = new ImageView[ Type9MainView.this.mListViews.size()];

                        // One dot per image, in the same order, so dot i corresponds to image i %
                        // size in onPageSelected.
                        for (int i = 0; i < Type9MainView.this.mListViews.size(); i++) {
                            // 创建广告的小圆点
                            Type9MainView.this.imageView = new ImageView(Type9MainView.this._context);
                            // 设置小圆点的宽高
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(15, 15);
                            // These RelativeLayout params are replaced by the LinearLayout params
                            // passed to addView below.
                            Type9MainView.this.imageView.setLayoutParams(layoutParams);
                            Type9MainView.this.imageViews[i] = Type9MainView.this.imageView;
                            // Dot 0 starts selected because the pager starts at page 0.
                            if (i == 0) {
                                // i=0:那么此小圆点就是当前页的小圆点,将它设置为选中状态
                                Type9MainView.this.imageViews[i].setBackgroundResource(R.drawable.type5_dot_now);
                            } else {
                                // i!=0:非当前页的小圆点,设置为非选中状态
                                Type9MainView.this.imageViews[i].setBackgroundResource(R.drawable.type5_dot);
                            }
                            // 创建LinearLayout容器的布局参数
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                            // Sizes and margins are raw pixels: each dot takes 15 px plus 5 px on
                            // each side, so 25 px per dot.
                            params.setMargins(5, 0, 5, 0);
                            // 将广告的小圆点加入布局中
                            Type9MainView.this.viewPoints.addView(Type9MainView.this.imageViews[i], params);
                        }

                        // Auto-advance runs only when the reply has an auto_play element; auto_sec
                        // is then read without its own presence check.
                        if(root.getElementsByTagName("auto_play").item(0) != null) {
                            Element nodes_auto= (Element) root.getElementsByTagName("auto_play").item(0);
                            Element nodes_sec= (Element) root.getElementsByTagName("auto_sec").item(0);
                            // The first child's node value is the element's text, such as "1".
                            String auto = nodes_auto.getFirstChild().getNodeValue();
                            String sec = nodes_sec.getFirstChild().getNodeValue();

                            // Auto-advance needs auto_play "1" and an auto_sec other than "0".
                            if (auto.equals("1") && !sec.equals("0")) {
                                // Seconds become milliseconds: "4" gives 4000.
                                int Sec = Integer.parseInt(sec) * 1000;
                                // onTick does nothing, so the timer works as a repeating delay:
                                // each onFinish advances one page and restarts the same timer.
                                new CountDownTimer(Sec, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Moves forward one page. With the Integer.MAX_VALUE count
                                        // this keeps going forward, and the modulo wraps it: with
                                        // 3 images, page 3 shows image 0 again.
                                        Type9MainView.this.mPager.setCurrentItem(Type9MainView.this.mPager.getCurrentItem() + 1);
                                        // Restarting only while the view is attached means the
                                        // timer stops once this view leaves the window.
                                        if (isAttachedToWindow()) this.start();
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
            } else if(this.getClassName(msg).equals(GetMapEvent.class.getName())) {
                // The map reply reads the first list element into a MapObject and, only on Taiwan
                // builds, opens MapViewActivity with its coordinates and details.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();
                        NodeList nodes = root.getElementsByTagName("list");

                        Element nodes_list= (Element) nodes.item(0);

                        MapObject data = new MapObject();
                        data.setMapContentData(nodes_list.getChildNodes());

                        // When isTaiwan() is false, the map reply has no visible effect.
                        if(Utility.isTaiwan()) {
                            Intent mWeb = new Intent(Type9MainView.this._context, MapViewActivity.class);
                            mWeb.putExtra("lat", data.lat);
                            mWeb.putExtra("lng", data.lng);
                            mWeb.putExtra("title", data.title);
                            mWeb.putExtra("img", data.icon);
                            mWeb.putExtra("tel", data.tel);
                            mWeb.putExtra("content", data.memo);
                            Type9MainView.this._context.startActivity(mWeb);
                            ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if(this.getClassName(msg).equals(GetShareEvent.class.getName())) {
                // The share reply sends the share element's text through the system chooser,
                // titled with the current activity's title.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();

                        Element nodes_name= (Element) root.getElementsByTagName("cid").item(0);
                        String cid = nodes_name.getFirstChild().getNodeValue();
                        // The share element's first child holds the text that is shared.
                        nodes_name= (Element) root.getElementsByTagName("share").item(0);
                        String url = nodes_name.getFirstChild().getNodeValue();

                        // A plain-text ACTION_SEND with a fixed subject; the chooser lets the user
                        // pick the app.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity)Type9MainView.this._context).startActivity(Intent.createChooser(sendIntent, ((Activity)Type9MainView.this._context).getTitle()));
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if(this.getClassName(msg).equals(GetSwitchEvent.class.getName())) {
                // The cart switch reply: it updates mName and mSwitch when present, sets the login
                // switch, then opens the cart screen chosen by msg.arg1.
                if(msg.what == ConnectionEvent.SUCCESS) {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db;
                    InputSource is;
                    try {
                        db = dbf.newDocumentBuilder();
                        is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document doc = db.parse(is);
                        Element root = doc.getDocumentElement();

                        // Both elements are optional; a missing one leaves its field unchanged.
                        if(root.getElementsByTagName("name").item(0) != null) {
                            Element nodes_name= (Element) root.getElementsByTagName("name").item(0);
                            Type9MainView.this.mName = nodes_name.getTextContent();
                        }
                        if(root.getElementsByTagName("switch").item(0) != null) {
                            Element nodes_switch= (Element) root.getElementsByTagName("switch").item(0);
                            Type9MainView.this.mSwitch = nodes_switch.getTextContent();
                        }

                        // Only the exact value "1" turns the login switch on.
                        if(Type9MainView.this.mSwitch.equals("1")) {
                            Utility.setLoginSwitch(true);
                        } else {
                            Utility.setLoginSwitch(false);
                        }

                        Intent intent = null;

                        // 1, 2 and 3 match the final arguments passed by the moid 14, 20 and 22
                        // taps; any other value opens nothing.
                        switch (msg.arg1) {
                            // Plain cart: it uses the cart_* fields and marks the flow as not cash
                            // flow.
                            case 1:
                                intent = new Intent(Type9MainView.this._context, ShoppingCartActivity.class);
                                intent.putExtra("aid", Utility.getAID());
                                intent.putExtra("moid", Type9MainView.this.cart_moid);
                                intent.putExtra("apid", Type9MainView.this.cart_apid);
                                intent.putExtra("title", Type9MainView.this.cart_title);
                                // set isCashFlow
                                Utility.setIsCashFlow(false);

                                Type9MainView.this._context.startActivity(intent);
                                ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;

                            // Card cart: it uses the card_cart_* fields and is the only case that
                            // sets isCashFlow to true.
                            case 2:
                                intent = new Intent(Type9MainView.this._context, ShoppingCardCartActivity.class);
                                intent.putExtra("aid", Utility.getAID());
                                intent.putExtra("moid", Type9MainView.this.card_cart_moid);
                                intent.putExtra("apid", Type9MainView.this.card_cart_apid);
                                intent.putExtra("title", Type9MainView.this.card_cart_title);
                                // set isCashFlow
                                Utility.setIsCashFlow(true);

                                Type9MainView.this._context.startActivity(intent);
                                ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;

                            // The third cart type: the branch flag saved at tap time chooses
                            // between the two screens, and both get the saved cid.
                            case 3:
                                if(Type9MainView.this.cart_show_branch.equals("1")) {
                                    intent = new Intent(Type9MainView.this._context, NewShoppingCartActivity.class);
                                    intent.putExtra("aid", Utility.getAID());
                                    intent.putExtra("moid", Type9MainView.this.paypal_cart_moid);
                                    intent.putExtra("apid", Type9MainView.this.paypal_cart_apid);
                                    intent.putExtra("title", Type9MainView.this.paypal_cart_title);
                                    intent.putExtra("cid", Type9MainView.this.cart_show_cid);
                                } else if(Type9MainView.this.cart_show_branch.equals("0")) {
                                    intent = new Intent(Type9MainView.this._context, ShoppingBranchCertActivity.class);
                                    intent.putExtra("aid", Utility.getAID());
                                    intent.putExtra("moid", Type9MainView.this.paypal_cart_moid);
                                    intent.putExtra("apid", Type9MainView.this.paypal_cart_apid);
                                    intent.putExtra("title", Type9MainView.this.paypal_cart_title);
                                    intent.putExtra("cps_id", Type9MainView.this.cart_branch_id);
                                    intent.putExtra("cid", Type9MainView.this.cart_show_cid);
                                }
                                // set isCashFlow
                                Utility.setIsCashFlow(false);

                                // Starts whichever intent the branch flag selected.
                                Type9MainView.this._context.startActivity(intent);
                                ((Activity)Type9MainView.this._context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
}
