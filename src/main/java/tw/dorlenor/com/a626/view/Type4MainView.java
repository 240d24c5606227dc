/*
 * Builds a two-column grid of app modules from an XML list sent by the server, and opens the
 * screen that fits each module's type when a cell is tapped. Construction inflates the layout and
 * queues two requests on ConnectionService: one for the background image and one for the module
 * list. Every request this view queues names mHandler as its handler. mHandler tells the replies
 * apart by event class name and parses msg.obj as UTF-8 XML. ModuleAdapter lays moduleList out as
 * rows of two cells. Its click listeners either start an activity at once or queue another
 * request, whose reply mHandler turns into a web page, call dialog, map, share chooser or shopping
 * cart. The webIndex, cart_*, card_cart_* and paypal_cart_* fields carry a tapped module's data
 * from the click to the reply that needs it.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.tool.BelleRoLog;

/**
 * A RelativeLayout that holds the module list. The Context it gets must be an Activity, because
 * the replies and click handlers cast _context to Activity to start screens and set transitions.
 */
public class Type4MainView extends RelativeLayout {

	/**
	 * Modules in the order the server sent them. Only the ClientModuleEvent reply fills it, and it
	 * appends without clearing first. ModuleAdapter reads it by index, two modules per row.
	 */
	List<ModuleObject> moduleList = new ArrayList<ModuleObject>();
	ListView mModuleList;
	ModuleAdapter mAdapter;
	TextView text;
	/**
	 * App id given to the constructor. It builds the first two requests and every GetSwitchEvent;
	 * the other module requests use Utility.getAID() instead.
	 */
	String aid;
	/**
	 * Passed only to the background request in init.
	 */
	String pid;
	/**
	 * Kept for starting activities and building requests; it is cast to Activity wherever a screen
	 * is opened.
	 */
	Context _context;
	/**
	 * Set by a type-14 tap and read by the GetSwitchEvent reply when it opens the plain cart. Both
	 * cells write these fields, so the last tap before the reply decides what opens.
	 */
	String cart_apid = "";
	String cart_moid = "";
	String cart_title = "";
	/**
	 * Same hand-off for type-20 taps, read when the reply opens the card cart.
	 */
	String card_cart_apid = "";
	String card_cart_moid = "";
	String card_cart_title = "";
	/**
	 * Same hand-off for type-22 taps, read when the reply opens the PayPal cart.
	 */
	String paypal_cart_apid = "";
	String paypal_cart_moid = "";
	String paypal_cart_title = "";
	/**
	 * Copied from the tapped type-22 module. In the reply, "1" picks NewShoppingCartActivity and
	 * "0", the starting value, picks ShoppingBranchCertActivity.
	 */
	String cart_show_branch = "0";
	/**
	 * Sent as the cps_id extra, only on the "0" branch path of the PayPal cart.
	 */
	String cart_branch_id = "";
	/**
	 * Sent as the cid extra on both PayPal cart paths.
	 */
	String cart_show_cid = "";
	/**
	 * Holds the text of the name element from the latest switch reply that had one.
	 */
	String mName = "";
	/**
	 * Kept across replies, so a switch reply with no switch element reuses the previous value.
	 * Only "1" turns the login switch on.
	 */
	String mSwitch = "";

	/**
	 * Constructor in inflation style that also takes aid and pid. Both must be stored before init
	 * runs, because init builds the first requests from them.
	 */
	public Type4MainView(Context context, AttributeSet attrs, String aid, String pid) {
		super(context, attrs);
		_context = context;
		this.aid = aid;
		this.pid = pid;
		init(context);
	}

	/**
	 * Constructor for code use. It keeps the same order: store aid and pid, then call init.
	 */
	public Type4MainView(Context context, String aid, String pid) {
		super(context);
		_context = context;
		this.aid = aid;
		this.pid = pid;
		init(context);
	}

	/**
	 * Inflates the layout into this view, queues the background and module-list requests, and
	 * attaches the adapter. mHandler can be registered here because field initializers run before
	 * the constructor body calls init.
	 */
	private void init(Context context) {
		_context = context;
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated children are added to this layout, so the
		// findViewById call below searches them.
		mInflater.inflate(R.layout.view_type4_main, this, true);
		// The background request is queued first, then the module list. mHandler handles each
		// reply in its own branch, and neither depends on the other.
		GetBackgroundEvent event4 = new GetBackgroundEvent(_context, aid, pid);
		event4.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event4);
		// The module-list request carries only aid; its reply fills moduleList.
		ClientModuleEvent event = new ClientModuleEvent(_context ,aid);
		mModuleList = (ListView) findViewById(R.id.module_list);
		mAdapter = new ModuleAdapter(_context);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
		// The adapter reads moduleList directly, so the list shows zero rows until the module
		// reply appends entries and calls notifyDataSetChanged.
		mModuleList.setAdapter(mAdapter);
		// Removes the divider lines between rows.
		mModuleList.setDivider(null);
		// A cache colour hint of zero keeps the ListView transparent while it scrolls, so the
		// background image set from the GetBackgroundEvent reply stays visible behind it.
		mModuleList.setCacheColorHint(0);
	}

	/**
	 * The one sink for every request this view queues. Each branch acts only on SUCCESS and parses
	 * msg.obj as an XML string encoded in UTF-8. Parser, encoding and I/O exceptions are printed
	 * and swallowed, and the view stays as it was. Other exceptions thrown while reading the
	 * elements are not caught in these branches.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Routes each message by the class name that getClassName reports for it. A name that
			// matches no branch is ignored.
			if (getClassName(msg).equals(ClientModuleEvent.class.getName())) {
				// Only messages whose what equals SUCCESS are parsed; any other value leaves the
				// view unchanged.
				if (msg.what == ConnectionEvent.SUCCESS) {
					// A new factory and builder are made for every reply; no parser state is kept
					// between messages.
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// getElementsByTagName searches all descendants, so every list element
						// under the root becomes one ModuleObject, in document order. For example,
						// three list elements become modules 0 to 2, shown in two rows; the second
						// row has only a left cell.
						NodeList nl = rootEl.getElementsByTagName("list");
						for (int i = 0; i < nl.getLength(); i++) {
							Element el = (Element) nl.item(i);
							ModuleObject mItem = new ModuleObject();
							// ModuleObject fills its own fields, such as moid, apid, title and
							// icon, from the element's child nodes.
							mItem.setModuleData(el.getChildNodes());
							moduleList.add(mItem);
						}
						// Redraws the rows so they include the modules just appended.
						mAdapter.notifyDataSetChanged();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(GetUrlEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Only the first link element is used. getTextContent joins the text of
						// all its descendants.
						NodeList link_Nl = rootEl.getElementsByTagName("link");
						Element link_El = (Element) link_Nl.item(0);
						String link = link_El.getTextContent();
						// A blank link opens nothing. The response must contain a link element,
						// since only parser, encoding and I/O exceptions are caught here.
						if (link != null && !link.equals("")) {
							Intent intent = new Intent(_context,WebViewActivity.class);
							intent.putExtra("url", link);
							// webIndex holds the index recorded by the last type 5, 9 or 10 tap,
							// so the page is titled after that module.
							intent.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(intent);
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
				}
			} else if (getClassName(msg).equals(GetFaceBookEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Same flow as the URL reply, except the address comes from the first
						// fb_link element.
						NodeList link_Nl = rootEl.getElementsByTagName("fb_link");
						Element link_El = (Element) link_Nl.item(0);
						String link = link_El.getTextContent();
						if (link != null && !link.equals("")) {
							Intent intent = new Intent(_context,WebViewActivity.class);
							intent.putExtra("url", link);
							// The title also comes from webIndex, which the type-9 tap sets just
							// after queueing this request.
							intent.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(intent);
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
				}
			} else if (getClassName(msg).equals(GetYoutubeEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Same flow again, with the address taken from the first youtube_link
						// element.
						NodeList link_Nl = rootEl.getElementsByTagName("youtube_link");
						Element link_El = (Element) link_Nl.item(0);
						String link = link_El.getTextContent();
						if (link != null && !link.equals("")) {
							Intent intent = new Intent(_context,WebViewActivity.class);
							intent.putExtra("url", link);
							intent.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(intent);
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
				}
			} else if (getClassName(msg).equals(GetTelEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// The text of the first tel element is both shown and dialled. Unlike the
						// link replies, an empty value still opens the dialog.
						NodeList link_Nl = rootEl.getElementsByTagName("tel");
						Element link_El = (Element) link_Nl.item(0);
						final String tel = link_El.getTextContent();
						// dialog_tel_call is a format string, and its placeholder receives the
						// number.
						String message = String.format(getResources().getString(R.string.dialog_tel_call), tel);
					    // Cancel just closes the dialog; only OK starts the call.
					    new AlertDialog.Builder(_context)
					    .setMessage(message)
					    .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
					    .setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent callIntent = new Intent();
			            		// ACTION_CALL places the call without a dialer step. Android
			            		// allows this only when the app holds the CALL_PHONE permission.
			            		callIntent.setAction(Intent.ACTION_CALL);
			            		// The tel: URI is built by appending the text unchanged.
			            		callIntent.setData(Uri.parse("tel:"+ tel));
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
				}
			} else if(getClassName(msg).equals(GetBackgroundEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Without a file element the reply is skipped, and the background stays as
						// the layout set it.
						if(rootEl.getElementsByTagName("file").getLength() > 0){
							NodeList link_Nl = rootEl.getElementsByTagName("file");
							Element link_El = (Element) link_Nl.item(0);
							// The first child node of the first file element holds the value that
							// ImageLoader loads from.
							String decode = link_El.getFirstChild().getNodeValue();
							// The image arrives later through the callback. Only a LOAD_SUCCESS
							// result replaces the background, so a failed load leaves it
							// unchanged.
							ImageLoader.getPicBitmap(_context, decode, new LoadCallback() {
								
								@Override
								public void result(int result, String msg, Object obj) {
									if(LOAD_SUCCESS==result) {
										// Passing this view's resources lets the drawable match
										// the screen density when it scales the bitmap.
										BitmapDrawable d = new BitmapDrawable(
												getResources(), (Bitmap) obj);
										setBackgroundDrawable(d);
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
				}
			} else if (getClassName(msg).equals(GetMapEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Only the first list element is read into a MapObject.
						NodeList nl = rootEl.getElementsByTagName("list");
						Element el = (Element) nl.item(0);
						MapObject map = new MapObject();
						map.setMapContentData(el.getChildNodes());
						// The map screen opens only when Utility.isTaiwan() returns true;
						// otherwise the reply has no visible effect.
						if(Utility.isTaiwan()){
							Intent intent = new Intent(_context,MapViewActivity.class);
							// Coordinates, title, icon and phone go over under their own names;
							// the memo travels as content.
							intent.putExtra("lat", map.lat);
							intent.putExtra("lng", map.lng);
							intent.putExtra("title", map.title);
							intent.putExtra("img", map.icon);
							intent.putExtra("tel", map.tel);
							intent.putExtra("content", map.memo);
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
				}
			} else if(getClassName(msg).equals(GetShareEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						NodeList cid_Nl = rootEl.getElementsByTagName("cid");
						Element cid_El = (Element) cid_Nl.item(0);
						cid_El.getFirstChild().getNodeValue();
						NodeList link_Nl = rootEl.getElementsByTagName("share");
						Element link_El = (Element) link_Nl.item(0);
						// The shared text is the first child value of the first share element.
						String link = link_El.getFirstChild().getNodeValue();
						// A plain-text ACTION_SEND wrapped in a chooser lets the user pick the
						// receiving app. The chooser is titled with the host activity's title.
						Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT,"分享");
						intent.putExtra(android.content.Intent.EXTRA_TEXT,link);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						((Activity)_context).startActivity(Intent.createChooser(intent, ((Activity)_context).getTitle()));
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if(getClassName(msg).equals(GetSwitchEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						Element rootEl = doc.getDocumentElement();
						// Each element is read only if it exists; when it is missing, mName or
						// mSwitch keeps its value from an earlier reply.
						if(rootEl.getElementsByTagName("name").item(0)!=null){
							NodeList name_Nl = rootEl.getElementsByTagName("name");
							Element  name_El= (Element)name_Nl.item(0);
							mName = name_El.getTextContent();
						}
						if(rootEl.getElementsByTagName("switch").item(0)!=null){
							NodeList switch_Nl = rootEl.getElementsByTagName("switch");
							Element  switch_El= (Element)switch_Nl.item(0);
							mSwitch = switch_El.getTextContent();
						}
						// Any value except "1" turns the login switch off, including the starting
						// empty string.
						if(mSwitch.equals("1")){
							Utility.setLoginSwitch(true);
						} else {
							Utility.setLoginSwitch(false);
						}
						// arg1 selects which cart opens. The taps build their requests with 1 for
						// type 14, 2 for type 20 and 3 for type 22; any other value opens nothing.
						switch(msg.arg1){
							case 1 ://    shopping cart
								Intent shopping_intent = new Intent(_context,ShoppingCartActivity.class);
								shopping_intent.putExtra("aid", Utility.getAID());
								shopping_intent.putExtra("moid", cart_moid);
								shopping_intent.putExtra("apid", cart_apid);
								shopping_intent.putExtra("title", cart_title);
								// The cash-flow flag is false for the plain and PayPal carts and
								// true only for the card cart.
								Utility.setIsCashFlow(false);
								_context.startActivity(shopping_intent);
								((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								break;
							case 2 : 	//   card cart
								Intent card_cart_intent = new Intent(_context,ShoppingCardCartActivity.class);
								card_cart_intent.putExtra("aid", Utility.getAID());
								card_cart_intent.putExtra("moid", card_cart_moid);
								card_cart_intent.putExtra("apid", card_cart_apid);
								card_cart_intent.putExtra("title", card_cart_title);
								Utility.setIsCashFlow(true);
								_context.startActivity(card_cart_intent);
								((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								break;
							case 3 :    //   paypal cart
								Intent shopping_paypal_intent = null;
								System.out.println("@@@"+cart_show_cid );
								// cart_show_branch decides the screen. "1" opens
								// NewShoppingCartActivity with cid; "0" opens
								// ShoppingBranchCertActivity, which also gets cps_id from
								// cart_branch_id.
								if(cart_show_branch.equals("1")){
									shopping_paypal_intent = new Intent(_context,NewShoppingCartActivity.class);
									shopping_paypal_intent.putExtra("aid", Utility.getAID());
									shopping_paypal_intent.putExtra("moid", paypal_cart_moid);
									shopping_paypal_intent.putExtra("apid", paypal_cart_apid);
									shopping_paypal_intent.putExtra("title", paypal_cart_title);
									shopping_paypal_intent.putExtra("cid", cart_show_cid);
								} else if(cart_show_branch.equals("0")){
									shopping_paypal_intent = new Intent(_context,ShoppingBranchCertActivity.class);
									shopping_paypal_intent.putExtra("aid", Utility.getAID());
									shopping_paypal_intent.putExtra("moid", paypal_cart_moid);
									shopping_paypal_intent.putExtra("apid", paypal_cart_apid);
									shopping_paypal_intent.putExtra("title", paypal_cart_title);
									shopping_paypal_intent.putExtra("cps_id", cart_branch_id);
									shopping_paypal_intent.putExtra("cid", cart_show_cid);
								}
								Utility.setIsCashFlow(false);
								_context.startActivity(shopping_paypal_intent);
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
				}
			}
		}
		
	};
	
	/**
	 * Index into moduleList of the last cell that queued a URL, Facebook or YouTube request; the
	 * matching reply reads it to title the web page. It starts at 0.
	 */
	int webIndex = 0;
	/**
	 * Shows moduleList two modules per row: row r holds module 2r on the left and module 2r+1 on
	 * the right.
	 */
	class ModuleAdapter extends BaseAdapter{
		Context mContext;
		LayoutInflater mInflater;

		public ModuleAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Rows = ceil(size / 2). For example, 5 modules give 5/2 + 5%2 = 2 + 1 = 3 rows, and 0
			// modules give 0 rows.
			return moduleList.size() / 2 + moduleList.size() % 2;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through this method; getView reads moduleList by index
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds row position to its two cells and attaches new click listeners that capture this
		 * row's indices. On a recycled row the text, the title background and the listeners are
		 * all bound again.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row is reused only if it is not a TextView, and its tag must then hold
			// the ViewHolder set below. Otherwise a new row is inflated.
			if (convertView != null && !(convertView instanceof TextView)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				// Inflated without a parent; the ListView attaches the returned view itself.
				convertView = mInflater.inflate(R.layout.view_type4_list_item_new, null);
				holder = new ViewHolder();
				holder.item1 = (RelativeLayout) convertView.findViewById(R.id.item_module1);
				holder.img1 = (PicImageView) convertView.findViewById(R.id.item_module_icon1);
				holder.title1 = (RelativeLayout) convertView.findViewById(R.id.item_module_title_1);
				holder.content1 = (TextView) convertView.findViewById(R.id.item_module_name1);
				holder.item2 = (RelativeLayout) convertView.findViewById(R.id.item_module2);
				holder.img2 = (PicImageView) convertView.findViewById(R.id.item_module_icon2);
				holder.title2 = (RelativeLayout) convertView.findViewById(R.id.item_module_title_2);
				holder.content2 = (TextView) convertView.findViewById(R.id.item_module_name2);
				convertView.setTag(holder);
			}
			// Index of the left module. For example, row 3 shows modules 6 and 7.
			final int pos = position * 2;
			holder.content1.setText(moduleList.get(pos).title);
			// If the icon is null or empty, setPic is skipped and the image view is left as it
			// was.
			if(moduleList.get(pos).icon!=null && !moduleList.get(pos).icon.equals("")){
				holder.img1.setPic(moduleList.get(pos).icon);
			}
			BelleRoLog.e("pos:"+pos+" moid:"+moduleList.get(pos).moid);
			// Resets the normal colour on every bind, so a recycled row does not keep a pressed
			// highlight.
			holder.title1.setBackgroundResource(R.color.order_item_bg);
			holder.item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The pressed colour appears at once as feedback for the tap.
					holder.title1.setBackgroundResource(R.color.order_item_click_bg);
					// restore the normal background shortly after the press highlight
					Handler highlightHandler = new Handler(){
						@Override
						public void dispatchMessage(Message msg) {
							holder.title1.setBackgroundResource(R.color.order_item_bg);
							super.dispatchMessage(msg);
						}
					};
					// The normal colour returns after 300 ms. The Handler is bound to the looper
					// of the thread running onClick, which is the UI thread.
					highlightHandler.sendEmptyMessageDelayed(0, 300);
					// moid is both the id sent with requests and the module's type. It must parse
					// as a decimal int, or parseInt throws inside the click. Types with no case,
					// such as 3 or 6, do nothing.
					int type = Integer.parseInt(moduleList.get(pos).moid);
					Intent intent;
					switch(type){
					// Type 1 sends no title extra, unlike the other types that open a list or
					// content screen.
					case 1:
						intent = new Intent(_context, ArticleActivity.class);
						intent.putExtra("aid",Utility.getAID());
						intent.putExtra("moid", moduleList.get(pos).moid);
						intent.putExtra("apid", moduleList.get(pos).apid);
						_context.startActivity(intent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 2:
						Intent artilceListIntent = new Intent(_context,ArticleListActivity.class);
						artilceListIntent.putExtra("aid", Utility.getAID());
						artilceListIntent.putExtra("moid", moduleList.get(pos).moid);
						artilceListIntent.putExtra("apid", moduleList.get(pos).apid);
						artilceListIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(artilceListIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 4:
						Intent albumIntent = new Intent(_context,AlbumActivity.class);
						albumIntent.putExtra("aid", Utility.getAID());
						albumIntent.putExtra("moid", moduleList.get(pos).moid);
						albumIntent.putExtra("apid", moduleList.get(pos).apid);
						albumIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(albumIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					// Types 5, 9 and 10 only queue a request and record webIndex. WebViewActivity
					// opens later, and only if the reply has a non-empty link.
					case 5:
						GetUrlEvent event = new GetUrlEvent(_context, Utility.getAID(),moduleList.get(pos).moid,moduleList.get(pos).apid);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
						webIndex = pos;
						break;
					case 7:
						Intent mapListIntent = new Intent(_context,MapListActivity.class);
						mapListIntent.putExtra("aid", Utility.getAID());
						mapListIntent.putExtra("moid", moduleList.get(pos).moid);
						mapListIntent.putExtra("apid", moduleList.get(pos).apid);
						mapListIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(mapListIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 8:
						Intent messageListIntent = new Intent(_context,MessageListActivity.class);
						messageListIntent.putExtra("aid", Utility.getAID());
						messageListIntent.putExtra("moid", moduleList.get(pos).moid);
						messageListIntent.putExtra("apid", moduleList.get(pos).apid);
						messageListIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(messageListIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 9:
						GetFaceBookEvent FaceBookEvent = new GetFaceBookEvent(_context,Utility.getAID(),moduleList.get(pos).moid,moduleList.get(pos).apid);
						FaceBookEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(FaceBookEvent);
						webIndex = pos;
						break;
					case 10:
						GetYoutubeEvent youtubeEvent = new GetYoutubeEvent(_context, Utility.getAID(),moduleList.get(pos).moid,moduleList.get(pos).apid);
						youtubeEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(youtubeEvent);
						webIndex = pos;
						break;
					case 11:
						Intent recolinkIntent = new Intent(_context,RecoLinkActivity.class);
						recolinkIntent.putExtra("aid", Utility.getAID());
						recolinkIntent.putExtra("moid", moduleList.get(pos).moid);
						recolinkIntent.putExtra("apid", moduleList.get(pos).apid);
						recolinkIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(recolinkIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 12:
						Intent formActivity = new Intent(_context,FormActivity.class);
						formActivity.putExtra("aid", Utility.getAID());
						formActivity.putExtra("moid", moduleList.get(pos).moid);
						formActivity.putExtra("apid", moduleList.get(pos).apid);
						formActivity.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(formActivity);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 13:
						// The number is fetched first; the reply shows a confirmation dialog
						// before it calls.
						GetTelEvent handerevent = new GetTelEvent(_context, Utility.getAID(),moduleList.get(pos).moid,moduleList.get(pos).apid);
						handerevent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(handerevent);
						
						break;
					case 14:
						// Stored in fields because the cart opens later, from the GetSwitchEvent
						// reply.
						cart_apid = moduleList.get(pos).apid;
						cart_moid = moduleList.get(pos).moid;
						cart_title = moduleList.get(pos).title;
						// Unlike the other module requests, this one passes the view's own aid
						// field rather than Utility.getAID().
						GetSwitchEvent switch_Event = new GetSwitchEvent(_context, aid, cart_moid, cart_apid,  "3", 1);
						switch_Event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(switch_Event);
						break;
					case 15:
						Intent articleLisyType3Intent = new Intent(_context,Article3TypeListActivity.class);
						articleLisyType3Intent.putExtra("aid", Utility.getAID());
						articleLisyType3Intent.putExtra("moid", moduleList.get(pos).moid);
						articleLisyType3Intent.putExtra("apid", moduleList.get(pos).apid);
						articleLisyType3Intent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(articleLisyType3Intent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 16:
						Intent bookingIntent = new Intent(_context,BookingMainActivity.class);
						bookingIntent.putExtra("aid", Utility.getAID());
						bookingIntent.putExtra("moid", moduleList.get(pos).moid);
						bookingIntent.putExtra("apid", moduleList.get(pos).apid);
						bookingIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(bookingIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 17:
						// The reply opens the map screen only when Utility.isTaiwan() is true.
						GetMapEvent mapEvent =  new GetMapEvent(_context,Utility.getAID(),moduleList.get(pos).moid,moduleList.get(pos).apid,null);
						mapEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mapEvent);
						break;
					case 18:
						BelleRoLog.e("pos:"+pos+" moid:"+moduleList.get(pos).moid);
						// The share text comes from the reply, and the user picks the target app
						// in a chooser.
						GetShareEvent  shareEvent = new GetShareEvent(_context, Utility.getAID(), moduleList.get(pos).moid, moduleList.get(pos).apid);
						shareEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(shareEvent);
						break;
					case 19:
						Intent hospitalIntent = new Intent(_context,HospitalActivity.class);
						hospitalIntent.putExtra("aid", Utility.getAID());
						hospitalIntent.putExtra("moid", moduleList.get(pos).moid);
						hospitalIntent.putExtra("apid", moduleList.get(pos).apid);
						hospitalIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(hospitalIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 20:
						// Kept for the reply, which opens ShoppingCardCartActivity with the
						// cash-flow flag on.
						card_cart_apid = moduleList.get(pos).apid;
						card_cart_moid = moduleList.get(pos).moid;
						card_cart_title = moduleList.get(pos).title;
						GetSwitchEvent card_switch_Event = new GetSwitchEvent(_context, aid, card_cart_moid, card_cart_apid,  "3", 2);
						card_switch_Event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(card_switch_Event);
						break;
					case 21:
						Intent qrCodeIntent = new Intent(_context,CameraTestActivity.class);
						qrCodeIntent.putExtra("title", moduleList.get(pos).title);
						_context.startActivity(qrCodeIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 22:
						// Kept for the reply, which opens one of the two PayPal cart screens.
						paypal_cart_apid = moduleList.get(pos).apid;
						paypal_cart_moid = moduleList.get(pos).moid;
						paypal_cart_title = moduleList.get(pos).title;
						// The store flag, store id and cid decide which PayPal cart screen the
						// reply opens and which extras it gets.
						cart_show_branch = moduleList.get(pos).shopcar3_show_store;
						cart_branch_id = moduleList.get(pos).shopcar3_cps_id;
						cart_show_cid = moduleList.get(pos).cid;
						// The memo, memo title, memo list and ticket switch go into Utility
						// before the request.
						Utility.setSecOrderMemo(moduleList.get(pos).shopcar3_order_memo);
						Utility.setSecOrderMemoTitle(moduleList.get(pos).shopcar3_order_memo_title);
						Utility.setOrderMemoList(moduleList.get(pos).mSecMemoList);
						Utility.setTicketSwitch(moduleList.get(pos).shopcar3_tickets_switch);
						GetSwitchEvent paypal_switch_Event = new GetSwitchEvent(_context, aid, paypal_cart_moid, paypal_cart_apid,  "3", 3);
						paypal_switch_Event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(paypal_switch_Event);
						break;
					case 28:
						Intent couponIntent = new Intent(_context,CouponActivity.class);
						// type carries the app's sign-interface setting, the same value that picks
						// the login screen for type 29.
						couponIntent.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
						couponIntent.putExtra("title", moduleList.get(pos).title);
						couponIntent.putExtra("aid", Utility.getAID());
						couponIntent.putExtra("moid", moduleList.get(pos).moid);
						couponIntent.putExtra("apid", moduleList.get(pos).apid);
						couponIntent.putExtra("cid", moduleList.get(pos).cid);
						// The coupon module keeps its own Utility, so its API host and AID are
						// copied from this app's before the screen starts.
						com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
						com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
						_context.startActivity(couponIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 23:
						Intent houseIntent = new Intent(_context,HouseActivity.class);
						houseIntent.putExtra("title", moduleList.get(pos).title);
						houseIntent.putExtra("aid", Utility.getAID());
						houseIntent.putExtra("moid", moduleList.get(pos).moid);
						houseIntent.putExtra("apid", moduleList.get(pos).apid);
						houseIntent.putExtra("cid", moduleList.get(pos).cid);
						_context.startActivity(houseIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
					case 29:
						// In the left cell, a stored account goes straight to MemberActivity with
						// that account. With no account, a toast appears and a login screen opens.
						if(LCRMUtility.getUserAccount(_context)!=null) {
							Intent memberIntent = new Intent(_context,MemberActivity.class);
							memberIntent.putExtra("account", LCRMUtility.getUserAccount(_context));
							_context.startActivity(memberIntent);
			            	((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
						} else {
							Toast.makeText(_context, _context.getResources().getString(R.string.login_fb), Toast.LENGTH_SHORT).show();
							Intent i;
							// "1" opens NewLCRMActivity and any other value opens
							// ModeLoginActivity; both get isIndex and isMember set to true.
							if(Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
								i = new Intent(_context, NewLCRMActivity.class);
							} else {
								i= new Intent(_context, ModeLoginActivity.class);
							}
							i.putExtra("isIndex", true);
							i.putExtra("isMember", true);
							_context.startActivity(i);
							((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
						}
						break;
					default:
						break;
					}
				}
			});
			
			// Index of the right module. With an odd count, the last row has pos_2 == size and
			// hides this cell.
			final int pos_2 = position * 2 + 1;
			if (pos_2 < moduleList.size()) {
				// Set visible again because a recycled row may have had this cell hidden.
				holder.item2.setVisibility(View.VISIBLE);
				holder.content2.setText(moduleList.get(pos_2).title);
				if(moduleList.get(pos_2).icon!=null && !moduleList.get(pos_2).icon.equals("")){
					holder.img2.setPic(moduleList.get(pos_2).icon);
				}
				BelleRoLog.e("pos_2"+pos_2+" moid:"+moduleList.get(pos_2).moid);
				// Reset on every bind for the same reason as the left title: no pressed colour
				// carries over to a recycled row.
				holder.title2.setBackgroundResource(R.color.order_item_bg);
				holder.item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.title2.setBackgroundResource(R.color.order_item_click_bg);
						// restore the normal background shortly after the press highlight
						Handler highlightHandler = new Handler(){
							@Override
							public void dispatchMessage(Message msg) {
								holder.title2.setBackgroundResource(R.color.order_item_bg);
								super.dispatchMessage(msg);
							}
						};
						// Restores the right title's normal colour after 300 ms, on the thread
						// that ran onClick.
						highlightHandler.sendEmptyMessageDelayed(0, 300);
						// Same dispatch as the left cell, applied to module pos_2. Only the
						// account path of type 29 differs.
						int type = Integer.parseInt(moduleList.get(pos_2).moid);
						Intent intent;
						switch(type){
						case 1:
							intent = new Intent(_context, ArticleActivity.class);
							intent.putExtra("aid", Utility.getAID());
							intent.putExtra("moid", moduleList.get(pos_2).moid);
							intent.putExtra("apid", moduleList.get(pos_2).apid);
							_context.startActivity(intent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 2:
							Intent artilceListIntent = new Intent(_context,ArticleListActivity.class);
							artilceListIntent.putExtra("aid", Utility.getAID());
							artilceListIntent.putExtra("moid", moduleList.get(pos_2).moid);
							artilceListIntent.putExtra("apid", moduleList.get(pos_2).apid);
							artilceListIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(artilceListIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 4:
							Intent albumIntent = new Intent(_context,AlbumActivity.class);
							albumIntent.putExtra("aid", Utility.getAID());
							albumIntent.putExtra("moid", moduleList.get(pos_2).moid);
							albumIntent.putExtra("apid", moduleList.get(pos_2).apid);
							albumIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(albumIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 5:
							GetUrlEvent event = new GetUrlEvent(_context, Utility.getAID(),moduleList.get(pos_2).moid,moduleList.get(pos_2).apid);
							event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(event);
							// webIndex takes this cell's index, so the reply titles the page after
							// the right module.
							webIndex = pos_2;
							break;
						case 7:
							Intent mapListIntent = new Intent(_context,MapListActivity.class);
							mapListIntent.putExtra("aid", Utility.getAID());
							mapListIntent.putExtra("moid", moduleList.get(pos_2).moid);
							mapListIntent.putExtra("apid", moduleList.get(pos_2).apid);
							mapListIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(mapListIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 8:
							Intent messageListIntent = new Intent(_context,MessageListActivity.class);
							messageListIntent.putExtra("aid", Utility.getAID());
							messageListIntent.putExtra("moid", moduleList.get(pos_2).moid);
							messageListIntent.putExtra("apid", moduleList.get(pos_2).apid);
							messageListIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(messageListIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 9:
							GetFaceBookEvent facebook_Event = new GetFaceBookEvent(_context,Utility.getAID(),moduleList.get(pos_2).moid,moduleList.get(pos_2).apid);
							facebook_Event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(facebook_Event);
							webIndex = pos_2;
							break;
						case 10:
							GetYoutubeEvent youtubeEvent = new GetYoutubeEvent(_context, Utility.getAID(),moduleList.get(pos_2).moid,moduleList.get(pos_2).apid);
							youtubeEvent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(youtubeEvent);
							webIndex = pos_2;
							break;
						case 11:
							Intent recolinkIntent = new Intent(_context,RecoLinkActivity.class);
							recolinkIntent.putExtra("aid", Utility.getAID());
							recolinkIntent.putExtra("moid", moduleList.get(pos_2).moid);
							recolinkIntent.putExtra("apid", moduleList.get(pos_2).apid);
							recolinkIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(recolinkIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 12:
							Intent formActivity = new Intent(_context,FormActivity.class);
							formActivity.putExtra("aid", Utility.getAID());
							formActivity.putExtra("moid", moduleList.get(pos_2).moid);
							formActivity.putExtra("apid", moduleList.get(pos_2).apid);
							formActivity.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(formActivity);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 13:
							// As in the left cell, the reply asks for confirmation before it
							// calls.
							GetTelEvent handerevent = new GetTelEvent(_context, Utility.getAID(),moduleList.get(pos_2).moid,moduleList.get(pos_2).apid);
							handerevent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(handerevent);	
							break;
						// Like the left cell, type 14 asks for the switch first; the reply opens
						// the plain cart with the login switch and the cash-flow flag set.
						case 14:
							cart_apid = moduleList.get(pos_2).apid;
							cart_moid = moduleList.get(pos_2).moid;
							cart_title = moduleList.get(pos_2).title;
							GetSwitchEvent switch_Event = new GetSwitchEvent(_context, aid, cart_moid, cart_apid,  "3", 1);
							switch_Event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(switch_Event);
							break;
						case 15:
							Intent articleLisyType3Intent = new Intent(_context,Article3TypeListActivity.class);
							articleLisyType3Intent.putExtra("aid", Utility.getAID());
							articleLisyType3Intent.putExtra("moid", moduleList.get(pos_2).moid);
							articleLisyType3Intent.putExtra("apid", moduleList.get(pos_2).apid);
							articleLisyType3Intent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(articleLisyType3Intent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 16:
							Intent bookingIntent = new Intent(_context,BookingMainActivity.class);
							bookingIntent.putExtra("aid", Utility.getAID());
							bookingIntent.putExtra("moid", moduleList.get(pos_2).moid);
							bookingIntent.putExtra("apid", moduleList.get(pos_2).apid);
							bookingIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(bookingIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 17:
							GetMapEvent mapEvent =  new GetMapEvent(_context,Utility.getAID(),moduleList.get(pos_2).moid,moduleList.get(pos_2).apid,null);
							mapEvent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(mapEvent);
							break;
						case 18:
							GetShareEvent  shareEvent = new GetShareEvent(_context, Utility.getAID(), moduleList.get(pos_2).moid, moduleList.get(pos_2).apid);
							shareEvent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(shareEvent);
							break;
						case 19:
							Intent hospitalIntent = new Intent(_context,HospitalActivity.class);
							hospitalIntent.putExtra("aid", Utility.getAID());
							hospitalIntent.putExtra("moid", moduleList.get(pos_2).moid);
							hospitalIntent.putExtra("apid", moduleList.get(pos_2).apid);
							hospitalIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(hospitalIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 20:
							// These are the same shared fields the left cell writes, so a tap in
							// either column overwrites them.
							card_cart_apid = moduleList.get(pos_2).apid;
							card_cart_moid = moduleList.get(pos_2).moid;
							card_cart_title = moduleList.get(pos_2).title;
							GetSwitchEvent card_switch_Event = new GetSwitchEvent(_context, aid, card_cart_moid, card_cart_apid,  "3", 2);
							card_switch_Event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(card_switch_Event);
							break;
						case 21:
							Intent qrCodeIntent = new Intent(_context,CameraTestActivity.class);
							qrCodeIntent.putExtra("title", moduleList.get(pos_2).title);
							_context.startActivity(qrCodeIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 22:
							// Fills the same PayPal fields and Utility values as a left-cell
							// type-22 tap.
							paypal_cart_apid = moduleList.get(pos_2).apid;
							paypal_cart_moid = moduleList.get(pos_2).moid;
							paypal_cart_title = moduleList.get(pos_2).title;
							cart_show_branch = moduleList.get(pos_2).shopcar3_show_store;
							cart_branch_id = moduleList.get(pos_2).shopcar3_cps_id;
							cart_show_cid = moduleList.get(pos_2).cid;
							Utility.setSecOrderMemo(moduleList.get(pos_2).shopcar3_order_memo);
							Utility.setSecOrderMemoTitle(moduleList.get(pos_2).shopcar3_order_memo_title);
							Utility.setOrderMemoList(moduleList.get(pos_2).mSecMemoList);
							Utility.setTicketSwitch(moduleList.get(pos_2).shopcar3_tickets_switch);
							GetSwitchEvent paypal_switch_Event = new GetSwitchEvent(_context, aid, paypal_cart_moid, paypal_cart_apid,  "3", 3);
							paypal_switch_Event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(paypal_switch_Event);
							break;
						case 28:
							Intent couponIntent = new Intent(_context,CouponActivity.class);
							couponIntent.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
							couponIntent.putExtra("title", moduleList.get(pos_2).title);
							couponIntent.putExtra("aid", Utility.getAID());
							couponIntent.putExtra("moid", moduleList.get(pos_2).moid);
							couponIntent.putExtra("apid", moduleList.get(pos_2).apid);
							couponIntent.putExtra("cid", moduleList.get(pos_2).cid);
							// The coupon module's host and AID are copied here too, before the
							// screen starts.
							com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
							com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
							_context.startActivity(couponIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 23:
							Intent houseIntent = new Intent(_context,HouseActivity.class);
							houseIntent.putExtra("title", moduleList.get(pos_2).title);
							houseIntent.putExtra("aid", Utility.getAID());
							houseIntent.putExtra("moid", moduleList.get(pos_2).moid);
							houseIntent.putExtra("apid", moduleList.get(pos_2).apid);
							houseIntent.putExtra("cid", moduleList.get(pos_2).cid);
							_context.startActivity(houseIntent);
							((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							break;
						case 29:
							// In the right cell, a user with a stored account goes through
							// NewLCRMActivity with isIndex false, which opens the member page (or
							// asks for verification), or straight to the member page. Without an
							// account the behaviour matches the left cell.
							if(LCRMUtility.getUserAccount(_context)!=null) {
								Intent i;
								if(Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
									i = new Intent(_context, NewLCRMActivity.class);
								} else {
									i = new Intent(_context, MemberActivity.class);
									i.putExtra("account", LCRMUtility.getUserAccount(_context));
								}
								i.putExtra("isIndex", false);
								i.putExtra("isMember", true);
								_context.startActivity(i);
				            	((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							} else {
								Toast.makeText(_context, _context.getResources().getString(R.string.login_fb), Toast.LENGTH_SHORT).show();
								Intent i;
								if(Utility.getAPPLayoutData().app_sign_interface.equals("1")) {
									i = new Intent(_context, NewLCRMActivity.class);
								} else {
									i= new Intent(_context, ModeLoginActivity.class);
								}
								i.putExtra("isIndex", true);
								i.putExtra("isMember", true);
								_context.startActivity(i);
								((Activity)_context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							}
							break;
						default:
							break;
						}
					}
				});
			} else {
				// INVISIBLE rather than GONE, so the empty right cell keeps its space and the left
				// cell stays where it is.
				holder.item2.setVisibility(View.INVISIBLE);
			}
			// The row is returned with its ViewHolder still in its tag, ready for reuse.
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row and is stored as the row's tag, so recycled rows skip
	 * findViewById. The fields ending in 1 belong to the left cell and those ending in 2 to the
	 * right.
	 */
	class ViewHolder {
		RelativeLayout item1;
		PicImageView img1;
		RelativeLayout title1;
		TextView content1;

		RelativeLayout item2;
		PicImageView img2;
		RelativeLayout title2;
		TextView content2;
	}
}
