/*
 * Builds a home screen that lists the app's modules by title, opens a screen for whichever row is
 * tapped, and sets its own background from a server image. On creation it queues two requests on
 * the ConnectionService singleton: a background-image request and a module-list request. A single
 * EventHandler receives every reply, parses it as XML, and acts according to which event produced
 * it. Tapping a row switches on that row's moid. Some rows start an activity at once. Others queue
 * a further request, and the handler finishes the navigation when that reply arrives. Two kinds of
 * state are shared between a tap and its later reply: webIndex, and the cart_, card_cart_ and
 * paypal_cart_ fields. Both are written in the click code and read in the handler.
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
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import tw.dorlenor.com.a626.object.MapObject;
import tw.dorlenor.com.a626.object.ModuleObject;
import tw.dorlenor.com.a626.pic.ImageLoader;
import tw.dorlenor.com.a626.pic.LoadCallback;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * The view is itself the parent of the inflated layout, so the background image from the server is
 * set on this view and covers the whole screen area it occupies.
 */
public class Type3MainView extends RelativeLayout {
    /**
     * Looked up in init only after the layout has been inflated into this view; before that,
     * findViewById would return null.
     */
    Type1ListView mModuleList;
    ModuleAdapter mAdapter;
    /**
     * Backing data for the adapter. Rows are appended only in the ClientModuleEvent branch, and
     * nothing in this class removes them, so a second module-list reply would add its rows after
     * the existing ones. Indexes stored in webIndex therefore stay valid.
     */
    List<ModuleObject> moduleList = new ArrayList<ModuleObject>();
    /**
     * Filled from the tapped row when moid is 14, and read back when the GetSwitchEvent reply with
     * arg1 1 arrives. The values must be stored before the request is queued.
     */
    String cart_apid = "";
    String cart_moid = "";
    String cart_title = "";
    /**
     * Filled from the tapped row when moid is 20, and read when the GetSwitchEvent reply with arg1
     * 2 arrives.
     */
    String card_cart_apid = "";
    String card_cart_moid = "";
    String card_cart_title = "";
    /**
     * Filled from the tapped row when moid is 22, and read when the GetSwitchEvent reply with arg1
     * 3 arrives.
     */
    String paypal_cart_apid = "";
    String paypal_cart_moid = "";
    String paypal_cart_title = "";
    /**
     * Overwritten from the row's shopcar3_show_store on a moid 22 tap. In the arg1 3 reply, "1"
     * selects NewShoppingCartActivity and "0" selects ShoppingBranchCertActivity.
     */
    String cart_show_branch = "0";
    /**
     * Sent as the "cps_id" extra, but only on the "0" branch of the arg1 3 reply.
     */
    String cart_branch_id = "";
    /**
     * Sent as the "cid" extra on both branches of the arg1 3 reply.
     */
    String cart_show_cid = "";
    /**
     * Holds the text of the last "name" element seen in a switch reply. If a reply has no such
     * element, the previous value is kept.
     */
    String mName = "";
    /**
     * Starts as "". A switch reply without a "switch" element keeps the previous value. Until a
     * reply supplies "1", the login switch is therefore set to false.
     */
    String mSwitch = "";
    /**
     * Constructor for layout inflation. aid and pid must be assigned before init, because init
     * passes them straight into the two startup requests; calling init first would send nulls.
     */
    public Type3MainView(Context context, AttributeSet attrs, String aid, String pid) {
        super(context, attrs);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        init(context);
    }

    /**
     * Constructor for creating the view in code. It follows the same order as the attribute
     * constructor: store aid and pid, then call init.
     */
    public Type3MainView(Context context, String aid, String pid) {
        super(context);
        this._context = context;
        this.aid = aid;
        this.pid = pid;
        init(context);
    }

    /**
     * The order of steps matters. The layout is inflated first so findViewById can find the list.
     * The adapter is created before the list request is queued, and it reads moduleList directly,
     * so the reply only needs to append rows and notify it.
     */
    private void init(Context context) {
        _context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout
        // rather than being returned as a separate tree.
        inflater.inflate(R.layout.view_type3_main, this, true);
        // The reply is handled in the GetBackgroundEvent branch. If it has no "file" element, the
        // background is left unchanged.
        GetBackgroundEvent mGetBackgroundEvent = new GetBackgroundEvent(_context, aid, pid);
        mGetBackgroundEvent.setHandler(mHandler);
        ConnectionService.getInstance().addAction(mGetBackgroundEvent);
        mModuleList = (Type1ListView)findViewById(R.id.module_list);
        mAdapter = new ModuleAdapter(_context);

        // The reply is handled in the ClientModuleEvent branch, which turns each "list" element
        // into one row.
        final ClientModuleEvent event = new ClientModuleEvent(_context, aid);
        event.setHandler(mHandler);
        ConnectionService.getInstance().addAction(event);
        // The list shows no rows until the module-list reply has been parsed and
        // notifyDataSetChanged is called.
        mModuleList.setAdapter(mAdapter);
    }

    /**
     * The handler and the click code cast this to Activity to call startActivity and
     * overridePendingTransition. The context passed to the constructors must therefore be an
     * Activity, or those paths throw ClassCastException.
     */
    Context _context;
    TextView text;

    /**
     * Used for the two startup requests and for every GetSwitchEvent. The other requests and the
     * activity extras take the id from Utility.getAID() instead.
     */
    String aid;
    /**
     * Read only when the background-image request is built.
     */
    String pid;


    /**
     * One handler serves every request this view sends. It picks the branch by the class name of
     * the event that produced the message. For each event type only msg.what SUCCESS is handled, and
     * other values are ignored. Parse and I/O errors are only printed, and the screen is left as
     * it was.
     */
    EventHandler mHandler = new EventHandler(){
        // Every branch decodes the reply the same way. msg.obj is cast to String, encoded as UTF-8
        // bytes and parsed into a DOM. A reply matching none of the event classes does nothing.
        // Exceptions other than the caught checked ones propagate, for example a missing element
        // that leaves item(0) null, or a msg.obj that is not a String.
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(ClientModuleEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            // getBytes("utf-8") declares UnsupportedEncodingException. That is a
                            // subclass of IOException, so in this branch the IOException clause
                            // catches it.
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // getElementsByTagName matches "list" elements at any depth below the
                            // root, in document order. For example, a reply with three of them
                            // adds three rows; a reply with none adds nothing but still notifies
                            // the adapter.
                            NodeList list = root.getElementsByTagName("list");
                            for (int index = 0; index < list.getLength(); index++)
                            {
                                Element item = (Element) list.item(index);
                                ModuleObject mModuleObject = new ModuleObject();
                                mModuleObject.setModuleData(item.getChildNodes());
                                // Rows are appended, not replaced, so each row's position in
                                // moduleList matches its position in the list view.
                                moduleList.add(mModuleObject);
                            }
                            // Makes the ListView call getCount and getView again, so the new rows
                            // appear.
                            mAdapter.notifyDataSetChanged();

                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }else if(getClassName(msg).equals(GetUrlEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // Only the first "link" element is used. If the reply has none,
                            // item(0) is null and getTextContent throws NullPointerException,
                            // which none of the catch clauses here handle.
                            NodeList file = root.getElementsByTagName("link");
                            String url = file.item(0).getTextContent();
                            // An empty link means no page is opened and the tap produces no
                            // visible result.
                            if (url != null && !url.equals("")) {
                                Intent intent = new Intent(_context, WebViewActivity.class);
                                intent.putExtra("url", url);
                                // The title comes from the row recorded in webIndex when the
                                // request was queued. If another web, Facebook or YouTube row is
                                // tapped before this reply arrives, webIndex already points to the
                                // newer row.
                                intent.putExtra("title", moduleList.get(webIndex).title);
                                ((Activity)_context).startActivity(intent);
                                ((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            // This clause must stay above the IOException clause, because
                            // UnsupportedEncodingException is its subclass and a superclass catch
                            // placed first would not compile.
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }else if(getClassName(msg).equals(GetFaceBookEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // This follows the same steps as the "link" branch, but reads the
                            // first "fb_link" element and takes the page title from webIndex.
                            NodeList file = root.getElementsByTagName("fb_link");
                            String url = file.item(0).getTextContent();
                            if (url != null && !url.equals("")) {
                                Intent intent = new Intent(_context, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", moduleList.get(webIndex).title);
                                ((Activity)_context).startActivity(intent);
                                ((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
                        break;
                }

            }else if(getClassName(msg).equals(GetYoutubeEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // This follows the same steps as the "link" branch, but reads the
                            // first "youtube_link" element and takes the page title from webIndex.
                            NodeList file = root.getElementsByTagName("youtube_link");
                            String url = file.item(0).getTextContent();
                            if (url != null && !url.equals("")) {
                                Intent intent = new Intent(_context, WebViewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", moduleList.get(webIndex).title);
                                ((Activity)_context).startActivity(intent);
                                ((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
                        break;
                }

            }else if(getClassName(msg).equals(GetTelEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList file = root.getElementsByTagName("tel");
                            final String tel = file.item(0).getTextContent();
                            // The dialog_tel_call resource is used as a format pattern with the
                            // number as its only argument. The dialog asks before dialling: the
                            // cancel button has a null listener and only dismisses, and just the
                            // OK button places the call.
                            final String strCall = String.format(getResources().getString(R.string.dialog_tel_call), tel);
                            // 開啟Dialog詢問是否立刻撥號
                            new AlertDialog.Builder(_context)
                                    .setMessage(strCall)
                                    .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
                                    .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
                                    {
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialler. The number is not checked first, so an
                                        // empty "tel" element produces the URI "tel:".
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent callIntent = new Intent();
                                            callIntent.setAction(Intent.ACTION_CALL);
                                            // The number is used exactly as received. For example,
                                            // "0212345678" becomes "tel:0212345678", and any
                                            // spaces or dashes stay in it.
                                            callIntent.setData(Uri.parse("tel:" + tel));
                                            _context.startActivity(callIntent);
                                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        }
                                    })
                                    .show();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }else if(getClassName(msg).equals(GetBackgroundEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // Counting the matches first means a reply without a "file" element
                            // leaves the current background in place instead of failing.
                            if (root.getElementsByTagName("file").getLength() > 0) {
                                NodeList list = root.getElementsByTagName("file");
                                Element element = (Element) list.item(0);
                                // The URL is the value of the element's first child node. An empty
                                // "file" element has no child, so getFirstChild returns null and
                                // this line throws.
                                String url = element.getFirstChild().getNodeValue();
                                // The image arrives through the callback. Any status other than
                                // LOAD_SUCCESS is ignored, so a failed download keeps the previous
                                // background.
                                ImageLoader.getPicBitmap(_context, url, new LoadCallback() {
                                    @Override
                                    public void result(int status, String url, Object obj) {
                                        if (status == LOAD_SUCCESS) {
                                            // Passing the view's Resources lets the drawable scale
                                            // the bitmap for the screen density.
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) obj);
                                            setBackgroundDrawable(drawable);
                                        }
                                    }
                                });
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
                        break;
                }
            }else if(getClassName(msg).equals(GetMapEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // Only the first "list" element is read, and its child nodes fill the
                            // MapObject. The remaining list elements are ignored.
                            NodeList list = root.getElementsByTagName("list");
                            Element item = (Element) list.item(0);
                            MapObject mMapObject = new MapObject();
                            mMapObject.setMapContentData(item.getChildNodes());
                            // When Utility.isTaiwan() returns false, the parsed map data is
                            // dropped and nothing opens.
                            if (Utility.isTaiwan()) {
                                Intent intent = new Intent(_context, MapViewActivity.class);
                                intent.putExtra("lat", mMapObject.lat);
                                intent.putExtra("lng", mMapObject.lng);
                                intent.putExtra("title", mMapObject.title);
                                // Some extra keys differ from the field names: "img" carries icon
                                // and "content" carries memo.
                                intent.putExtra("img", mMapObject.icon);
                                intent.putExtra("tel", mMapObject.tel);
                                intent.putExtra("content", mMapObject.memo);
                                _context.startActivity(intent);
                                ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }else if(getClassName(msg).equals(GetShareEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            NodeList file = root.getElementsByTagName("cid");
                            file.item(0).getFirstChild().getNodeValue();
                            // The share text is the value of the first child of the first "share"
                            // element. A missing or empty "share" element throws instead of
                            // opening the chooser.
                            file = root.getElementsByTagName("share");
                            String text = file.item(0).getFirstChild().getNodeValue();
                            Intent intent=new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // The subject is a fixed literal and does not come from the reply.
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            // The chooser title is the current activity's title.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ((Activity)_context).startActivity(Intent.createChooser(intent, ((Activity)_context).getTitle()));
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }else if(getClassName(msg).equals(GetSwitchEvent.class.getName())){
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS:
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document document;
                        try {
                            DocumentBuilder builder = factory.newDocumentBuilder();
                            document = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
                            Element root = document.getDocumentElement();
                            // "name" and "switch" are each optional. A missing element leaves its
                            // field at the value from the previous reply.
                            if (root.getElementsByTagName("name").item(0) != null) {
                                NodeList list = root.getElementsByTagName("name");
                                Element element = (Element) list.item(0);
                                mName = element.getTextContent();
                            }
                            if (root.getElementsByTagName("switch").item(0) != null) {
                                NodeList list = root.getElementsByTagName("switch");
                                Element element = (Element) list.item(0);
                                mSwitch = element.getTextContent();
                            }
                            Intent intent = null;
                            // Only the exact text "1" turns the login switch on. For example, "1 "
                            // with a trailing space, "0" or the initial "" all set it to false.
                            if(mSwitch.equals("1")) {
                                Utility.setLoginSwitch(true);
                            } else {
                                Utility.setLoginSwitch(false);
                            }
                            // The three GetSwitchEvent requests built in the click code pass 1, 2
                            // and 3 as their last argument, for moid 14, 20 and 22. These cases
                            // correspond to those values. Any other arg1 updates the login switch
                            // and starts nothing.
                            switch (msg.arg1) {
                                case 1:
                                    intent = new Intent(_context, ShoppingCartActivity.class);
                                    intent.putExtra("aid", Utility.getAID());
                                    intent.putExtra("moid", cart_moid);
                                    intent.putExtra("apid", cart_apid);
                                    intent.putExtra("title",  cart_title);
                                    // The cash-flow flag is set before the activity starts: false
                                    // for the moid 14 cart and true for the moid 20 cart.
                                    Utility.setIsCashFlow(false);
                                    _context.startActivity(intent);
                                    ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 2:
                                    intent = new Intent(_context, ShoppingCardCartActivity.class);
                                    intent.putExtra("aid", Utility.getAID());
                                    intent.putExtra("moid", card_cart_moid);
                                    intent.putExtra("apid", card_cart_apid);
                                    intent.putExtra("title",  card_cart_title);
                                    Utility.setIsCashFlow(true);
                                    _context.startActivity(intent);
                                    ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                                case 3:
                                    // The choice uses cart_show_branch as it was stored from the
                                    // moid 22 row at tap time, not as it is in this reply.
                                    if(cart_show_branch.equals("1")) {
                                        intent = new Intent(_context, NewShoppingCartActivity.class);
                                        intent.putExtra("aid", Utility.getAID());
                                        intent.putExtra("moid", paypal_cart_moid);
                                        intent.putExtra("apid", paypal_cart_apid);
                                        intent.putExtra("title",  paypal_cart_title);
                                        intent.putExtra("cid",  cart_show_cid);
                                    } else if(cart_show_branch.equals("0")) {
                                        intent = new Intent(_context, ShoppingBranchCertActivity.class);
                                        intent.putExtra("aid", Utility.getAID());
                                        intent.putExtra("moid", paypal_cart_moid);
                                        intent.putExtra("apid", paypal_cart_apid);
                                        intent.putExtra("title",  paypal_cart_title);
                                        intent.putExtra("cps_id",  cart_branch_id);
                                        intent.putExtra("cid",  cart_show_cid);
                                    }
                                    // The cash-flow flag is set to false for both moid 22
                                    // destinations.
                                    Utility.setIsCashFlow(false);
                                    _context.startActivity(intent);
                                    ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    break;
                            }
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * The adapter has no list of its own. It reads the outer moduleList, so any change to that
     * list appears after notifyDataSetChanged.
     */
    class ModuleAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mContext;

        public ModuleAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public int getCount() {
            // The row count equals the number of parsed modules, which is 0 until the module-list
            // reply has been handled.
            return moduleList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not exposed through getItem or getItemId. getView and the click code read
            // moduleList by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            ViewHolder holder;
            // General ListView optimization code.
            if (v == null || v instanceof TextView) {
                // Inflating with a null parent means the root element's layout parameters in the
                // row layout are not applied.
                v = mInflater.inflate(R.layout.view_type3_index_list_item, null);
                holder = new ViewHolder();
                holder.content = (TextView) v.findViewById(R.id.item_module_name);
                // Storing the holder in the tag lets later binds of a recycled row skip
                // findViewById.
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.content.setText(moduleList.get(pos).title);
            // This runs on every bind, so a recycled row's old listener is replaced by one holding
            // the new position.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Module type is taken from the moid of the tapped item
                    switch (Integer.parseInt(moduleList.get(pos).moid)) {
                        // The tapped row's moid is parsed as a decimal integer. A non-numeric moid
                        // throws NumberFormatException when tapped, and a number with no case does
                        // nothing. Cases that open a screen directly pass the row's moid, apid and
                        // title, plus the id from Utility.getAID().
                        case 1://單選单文字
                            Intent intent1 = new Intent(_context, ArticleActivity.class);
                            intent1.putExtra("aid", Utility.getAID());
                            intent1.putExtra("moid", moduleList.get(pos).moid);
                            intent1.putExtra("apid", moduleList.get(pos).apid);
                            intent1.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent1);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 2://單選单文分頁
                            Intent intent2 = new Intent(_context, ArticleListActivity.class);
                            intent2.putExtra("aid", Utility.getAID());
                            intent2.putExtra("moid", moduleList.get(pos).moid);
                            intent2.putExtra("apid", moduleList.get(pos).apid);
                            intent2.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent2);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 4://相本
                            Intent intent3 = new Intent(_context, AlbumActivity.class);
                            intent3.putExtra("aid", Utility.getAID());
                            intent3.putExtra("moid", moduleList.get(pos).moid);
                            intent3.putExtra("apid", moduleList.get(pos).apid);
                            intent3.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent3);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 5://網頁
                            // The page opens only when the reply arrives in the GetUrlEvent
                            // branch, which uses webIndex to find the title.
                            GetUrlEvent getUrlEvent = new GetUrlEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                            getUrlEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getUrlEvent);
                            // Records the tapped row for the reply's title. The value is
                            // overwritten by every web, Facebook or YouTube tap.
                            webIndex = pos;
                            break;
                        case 9://FB粉絲團
                            // The flow is the same as the web case, but with the Facebook request
                            // and its "fb_link" reply.
                            GetFaceBookEvent getFacebookEvent = new GetFaceBookEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                            getFacebookEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getFacebookEvent);
                            webIndex = pos;
                            break;
                        case 10://Youtube
                            // The flow is the same as the web case, but with the YouTube request
                            // and its "youtube_link" reply.
                            GetYoutubeEvent getYoutubeEvent = new GetYoutubeEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                            getYoutubeEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getYoutubeEvent);
                            webIndex = pos;
                            break;
                        case 12://表單回傳
                            Intent intent4 = new Intent(_context, FormActivity.class);
                            intent4.putExtra("aid", Utility.getAID());
                            intent4.putExtra("moid", moduleList.get(pos).moid);
                            intent4.putExtra("apid", moduleList.get(pos).apid);
                            intent4.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent4);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 13://電話號碼
                            // webIndex is not set here, because the tel reply opens a dialog and
                            // does not need a title.
                            GetTelEvent getTelEvent = new GetTelEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                            getTelEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getTelEvent);
                            break;
                        case 28://優惠券
                            Intent intent5 = new Intent(_context, CouponActivity.class);
                            intent5.putExtra("title", moduleList.get(pos).title);
                            // The coupon screen receives app_sign_interface from the app layout
                            // data as its "type" extra.
                            intent5.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
                            intent5.putExtra("aid", Utility.getAID());
                            intent5.putExtra("moid", moduleList.get(pos).moid);
                            intent5.putExtra("apid", moduleList.get(pos).apid);
                            intent5.putExtra("cid", moduleList.get(pos).cid);
                            // The coupon module's own Utility is given the API host and app id
                            // before its activity starts, so it must be set on every tap before
                            // startActivity.
                            com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
                            com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
                            _context.startActivity(intent5);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 29://會員
                            // A null account is treated as not logged in. The user sees a toast,
                            // then a login screen chosen by app_sign_interface: "1" opens
                            // NewLCRMActivity and any other value opens ModeLoginActivity.
                            if (LCRMUtility.getUserAccount(_context) == null) {
                                Toast.makeText(_context, _context.getResources().getString(R.string.login_fb), Toast.LENGTH_SHORT).show();
                                Intent i = null;
                                if (Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
                                    i = new Intent(_context, NewLCRMActivity.class);
                                } else {
                                    i = new Intent(_context, ModeLoginActivity.class);
                                }
                                i.putExtra("isIndex", true);
                                i.putExtra("isMember", true);
                                _context.startActivity(i);
                                ((Activity) _context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            } else {
                                // The member screen receives the account read again from
                                // LCRMUtility at this moment.
                                Intent i = new Intent(_context, MemberActivity.class);
                                i.putExtra("account", LCRMUtility.getUserAccount(_context));
                                _context.startActivity(i);
                                ((Activity) _context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }
                            break;
                        case 7://地圖
                            Intent intent13 = new Intent(_context, MapListActivity.class);
                            intent13.putExtra("aid", Utility.getAID());
                            intent13.putExtra("moid", moduleList.get(pos).moid);
                            intent13.putExtra("apid", moduleList.get(pos).apid);
                            intent13.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent13);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 17:
                            // The last constructor argument is null for this request. The reply
                            // opens MapViewActivity for the first "list" element.
                            GetMapEvent mGetMapEvent = new GetMapEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid, null);
                            mGetMapEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(mGetMapEvent);
                            break;
                        case 18:
                            // The reply is turned into a plain-text share chooser by the
                            // GetShareEvent branch.
                            GetShareEvent getShareEvent = new GetShareEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
                            getShareEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getShareEvent);
                            break;
                        case 14:
                            // These values must be stored before the request is queued, because
                            // the reply's arg1 1 case reads cart_moid, cart_apid and cart_title.
                            cart_apid = moduleList.get(pos).apid;
                            cart_moid = moduleList.get(pos).moid;
                            cart_title = moduleList.get(pos).title;

                            // Unlike the other requests, this one uses the aid field rather than
                            // Utility.getAID(). The literal "3" is passed as given.
                            GetSwitchEvent getSwitchEvent = new GetSwitchEvent(_context, aid, cart_moid, cart_apid, "3", 1);
                            getSwitchEvent.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getSwitchEvent);
                            break;
                        case 20:
                            // These values are stored for the reply's arg1 2 case, which opens
                            // ShoppingCardCartActivity.
                            card_cart_apid = moduleList.get(pos).apid;
                            card_cart_moid = moduleList.get(pos).moid;
                            card_cart_title = moduleList.get(pos).title;

                            GetSwitchEvent getSwitchEvent_C = new GetSwitchEvent(_context, aid, card_cart_moid, card_cart_apid, "3", 2);
                            getSwitchEvent_C.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getSwitchEvent_C);
                            break;
                        case 16://訂位
                            Intent intent6 = new Intent(_context, BookingMainActivity.class);
                            intent6.putExtra("aid", Utility.getAID());
                            intent6.putExtra("moid", moduleList.get(pos).moid);
                            intent6.putExtra("apid", moduleList.get(pos).apid);
                            intent6.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent6);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 21://掃描
                            // The scan screen receives only the row title, without any ids.
                            Intent intent7 = new Intent(_context, CameraTestActivity.class);
                            intent7.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent7);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 11:
                            Intent intent8 = new Intent(_context, RecoLinkActivity.class);
                            intent8.putExtra("aid", Utility.getAID());
                            intent8.putExtra("moid", moduleList.get(pos).moid);
                            intent8.putExtra("apid", moduleList.get(pos).apid);
                            intent8.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent8);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 19:
                            Intent intent9 = new Intent(_context, HospitalActivity.class);
                            intent9.putExtra("aid", Utility.getAID());
                            intent9.putExtra("moid", moduleList.get(pos).moid);
                            intent9.putExtra("apid", moduleList.get(pos).apid);
                            intent9.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent9);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 23:
                            // This is one of the cases that also passes the row's cid, along with
                            // the usual ids and title.
                            Intent intent10 = new Intent(_context, HouseActivity.class);
                            intent10.putExtra("title", moduleList.get(pos).title);
                            intent10.putExtra("aid", Utility.getAID());
                            intent10.putExtra("moid", moduleList.get(pos).moid);
                            intent10.putExtra("apid", moduleList.get(pos).apid);
                            intent10.putExtra("cid", moduleList.get(pos).cid);
                            _context.startActivity(intent10);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 22:
                            // Everything the arg1 3 reply needs is captured now. The Utility
                            // order-memo and ticket values are also set at tap time, so they
                            // change even if the switch reply never arrives.
                            paypal_cart_apid = moduleList.get(pos).apid;
                            paypal_cart_moid = moduleList.get(pos).moid;
                            paypal_cart_title = moduleList.get(pos).title;
                            cart_show_branch = moduleList.get(pos).shopcar3_show_store;
                            cart_branch_id = moduleList.get(pos).shopcar3_cps_id;
                            cart_show_cid = moduleList.get(pos).cid;
                            Utility.setSecOrderMemo(moduleList.get(pos).shopcar3_order_memo);
                            Utility.setSecOrderMemoTitle(moduleList.get(pos).shopcar3_order_memo_title);
                            Utility.setOrderMemoList(moduleList.get(pos).mSecMemoList);
                            Utility.setTicketSwitch(moduleList.get(pos).shopcar3_tickets_switch);

                            // The reply's arg1 3 case picks the destination from cart_show_branch
                            // stored just above.
                            GetSwitchEvent getSwitchEvent_P = new GetSwitchEvent(_context, aid, paypal_cart_moid, paypal_cart_apid, "3", 3);
                            getSwitchEvent_P.setHandler(mHandler);
                            ConnectionService.getInstance().addAction(getSwitchEvent_P);
                            break;
                        case 8://訊息
                            // This opens the message list with the usual aid, moid, apid and title
                            // extras.
                            Intent intent11 = new Intent(_context, MessageListActivity.class);
                            intent11.putExtra("aid", Utility.getAID());
                            intent11.putExtra("moid", moduleList.get(pos).moid);
                            intent11.putExtra("apid", moduleList.get(pos).apid);
                            intent11.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent11);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                        case 15://多宮格文字
                            // This opens the article grid with the usual aid, moid, apid and title
                            // extras.
                            Intent intent12 = new Intent(_context, Article3TypeListActivity.class);
                            intent12.putExtra("aid", Utility.getAID());
                            intent12.putExtra("moid", moduleList.get(pos).moid);
                            intent12.putExtra("apid", moduleList.get(pos).apid);
                            intent12.putExtra("title", moduleList.get(pos).title);
                            _context.startActivity(intent12);
                            ((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            break;
                    }
                }
            });
            return v;
        }

    }

    /**
     * Caches the title TextView of an inflated row so rebinding does not search the row again.
     */
    class ViewHolder {
        TextView content;
    }

    /**
     * Starts at 0 and is set only by a tap on an existing row. Since moduleList only grows,
     * moduleList.get(webIndex) in the reply branches stays within range.
     */
    int webIndex = 0;
}
