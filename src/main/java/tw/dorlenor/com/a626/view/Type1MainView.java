/*
 * Shows a scrolling menu of app modules over a server-supplied background and turns each tap into
 * the matching screen. Construction inflates the layout and queues two requests on the
 * ConnectionService singleton, one for the background image and one for the module list. Both
 * replies, and every later reply, come back through the single mHandler, which routes by comparing
 * getClassName(msg) with each event class name. ModuleAdapter draws moduleList and, on a tap,
 * switches on the row's numeric moid. It either starts an activity at once or queues a further
 * request whose reply opens the screen, with fields such as webIndex and the cart values written
 * at tap time and read later when that reply arrives.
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
import android.widget.LinearLayout;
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

/**
 * RelativeLayout that owns the module list, its adapter and the reply handler; both constructors
 * store aid and pid before calling init, because init passes them straight into the first two
 * requests.
 */
public class Type1MainView extends RelativeLayout {

	/**
	 * Context captured at construction; click and reply code casts it to Activity to apply
	 * transition animations, so the view must be built with an Activity context or those casts
	 * throw ClassCastException.
	 */
	Context _context;
	ModuleAdapter mAdapter;
	Type1ListView mModuleList;
	/**
	 * Backing data for ModuleAdapter; it starts empty, so the list shows zero rows until the
	 * ClientModuleEvent reply appends one ModuleObject per list element. Nothing in this class
	 * removes entries.
	 */
	List<ModuleObject> moduleList = new ArrayList<ModuleObject>();
	TextView text;

	/**
	 * Row position of the most recent tap on a moid 5, 9 or 10 row; the matching reply reads
	 * moduleList.get(webIndex).title as the web page title, so it always reflects whichever of
	 * these rows was tapped last.
	 */
	int webIndex = 0;
	
	/**
	 * Values of the moid 14 row, saved when it is tapped and read by reply case 1 to build the
	 * ShoppingCartActivity intent.
	 */
	String cart_apid = "";
	String cart_moid = "";
	String cart_title = "";
	
	/**
	 * Values of the moid 20 row, saved on tap and read by reply case 2 for
	 * ShoppingCardCartActivity.
	 */
	String card_cart_apid = "";
	String card_cart_moid = "";
	String card_cart_title = "";
	
	/**
	 * Values of the moid 22 row, saved on tap and read by reply case 3 for whichever cart screen
	 * cart_show_branch selects.
	 */
	String paypal_cart_apid = "";
	String paypal_cart_moid = "";
	String paypal_cart_title = "";
	
	/**
	 * Branch settings copied from the moid 22 row: cart_show_branch chooses the case 3 screen and
	 * defaults to "0" until such a row is tapped, while cart_branch_id and cart_show_cid travel as
	 * the cps_id and cid extras.
	 */
	String cart_show_branch = "0";
	String cart_branch_id = "";
	String cart_show_cid = "";
	
	String isTicket="";
	
	/**
	 * Last name and switch values taken from a GetSwitchEvent reply; each keeps its previous value
	 * when a reply lacks that tag, and only mSwitch equal to "1" turns the login switch on.
	 */
	String mName ="";
	String mSwitch = "";
	
	/**
	 * Ids given by the creator; aid goes to the background, module list and every GetSwitchEvent
	 * request, whereas the other requests and all intents use Utility.getAID() instead.
	 */
	String aid;
	String pid;
	
	/**
	 * Layout-inflation constructor; it still needs the extra ids because init uses them at once.
	 */
	public Type1MainView(Context context, AttributeSet attrs, String aid, String pid) {
		super(context, attrs);
		_context = context;
		
		this.aid = aid;
		this.pid = pid;
		
		init(context);
	}
	
	public Type1MainView(Context context, String aid, String pid) {
		super(context);
		_context = context;
		
		this.aid = aid;
		this.pid = pid;
		
		init(context);
	}

	/**
	 * Builds the view and starts loading: the layout is attached to this view, then requests for
	 * the background and the module list are queued with mHandler as the reply target. The adapter
	 * is attached while moduleList is still empty, so the list starts with zero rows and fills in
	 * when the reply calls notifyDataSetChanged.
	 */
	private void init(Context context) {
		_context = context;

		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Passing this view with attachToRoot true makes it the parent, which is what lets
		// findViewById below locate module_list.
		mInflater.inflate(R.layout.view_type1_main, this, true);

		// Background request; its reply supplies a file tag whose text is loaded as a bitmap and
		// set as this view's background.
		GetBackgroundEvent mGetBackgroundEvent = new GetBackgroundEvent(_context, aid, pid);
		mGetBackgroundEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(mGetBackgroundEvent);

		mModuleList = (Type1ListView) findViewById(R.id.module_list);
		mAdapter = new ModuleAdapter(_context);

		// Module list request; its reply is parsed into moduleList.
		ClientModuleEvent mClientModuleEvent = new ClientModuleEvent(_context, aid);
		mClientModuleEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(mClientModuleEvent);

		mModuleList.setAdapter(mAdapter);
	}

	/**
	 * Adapter over moduleList: the row count is the list size, getItem returns null and getItemId
	 * returns 0, so anything needing row data indexes moduleList directly, as getView and the
	 * click listener do.
	 */
	class ModuleAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		Context mContext;

		public ModuleAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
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

		/**
		 * Binds one row: reuses the holder stored as the view tag, sets title and icon, picks a
		 * background by position and installs the tap action for that row.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ViewHolder mHolder;

			// A new row is inflated when there is nothing to recycle or the recycled view is a
			// plain TextView; only views that take the else branch go through the ViewHolder cast
			// of getTag.
			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(R.layout.view_type1_index_list_item, null);

				mHolder = new ViewHolder();

				mHolder.img = (PicImageView) convertView.findViewById(R.id.item_module_icon);
				mHolder.content = (TextView) convertView.findViewById(R.id.item_module_name);
				mHolder.layout = (LinearLayout) convertView.findViewById(R.id.list_item_layout);

				convertView.setTag(mHolder);

			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// A null or empty icon clears the picture so a recycled row does not keep the previous
			// row's image.
			mHolder.content.setText(moduleList.get(pos).title);
			if(moduleList.get(pos).icon!=null&&!moduleList.get(pos).icon.equals(""))
				mHolder.img.setPic(moduleList.get(pos).icon);
			else
				mHolder.img.mPic.setImageDrawable(null);
			
			// First row gets the top background, last row the bottom one and all others the middle
			// one. Example: with 5 rows, pos 0 is top, pos 4 bottom and pos 1 to 3 middle; with a
			// single row pos 0 matches first, so it gets the top background.
			if(pos==0){
				mHolder.layout.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.type1_list_item_top_bg));
			}else if(pos==moduleList.size()-1){
				mHolder.layout.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.type1_list_item_btm_bg));
			}else{
				mHolder.layout.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.type1_list_item_mid_bg));
			}

			// A fresh listener is set on every bind so the captured pos is the row currently
			// shown, not the row the recycled view first displayed.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// moid is parsed as an integer; numbers without a case, such as 3, 6 or 24 to
					// 27, make the tap do nothing. Screen cases start their activity directly with
					// aid, moid, apid and title extras, while cases 5, 9, 10, 13, 17, 18, 14, 20
					// and 22 only queue a request and let mHandler finish the job.
					switch (Integer.parseInt(moduleList.get(pos).moid)) {
					case 1: // Article
						Intent mArticleIntent = new Intent(_context, ArticleActivity.class);

						mArticleIntent.putExtra("aid", Utility.getAID());
						mArticleIntent.putExtra("moid", moduleList.get(pos).moid);
						mArticleIntent.putExtra("apid", moduleList.get(pos).apid);
						mArticleIntent.putExtra("title", moduleList.get(pos).title);

						// Calling overridePendingTransition right after startActivity applies the
						// slide-left animation; the moid 29 case and the web pages opened from
						// replies use slide-up instead.
						_context.startActivity(mArticleIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					case 2: // Article Series
						Intent mArticleListIntent = new Intent(_context,
								ArticleListActivity.class);

						mArticleListIntent.putExtra("aid", Utility.getAID());
						mArticleListIntent.putExtra("moid", moduleList.get(pos).moid);
						mArticleListIntent.putExtra("apid", moduleList.get(pos).apid);
						mArticleListIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mArticleListIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					case 4: // Album
						Intent mAlbumIntent = new Intent(_context, AlbumActivity.class);

						mAlbumIntent.putExtra("aid", Utility.getAID());
						mAlbumIntent.putExtra("moid", moduleList.get(pos).moid);
						mAlbumIntent.putExtra("apid", moduleList.get(pos).apid);
						mAlbumIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mAlbumIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					// The URL is not known yet; it arrives in the GetUrlEvent reply, and webIndex
					// records this row so that reply can title the web page.
					case 5: // Link
						GetUrlEvent mGetUrlEvent = new GetUrlEvent(_context, Utility.getAID(),
								moduleList.get(pos).moid, moduleList.get(pos).apid);
						mGetUrlEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetUrlEvent);
						webIndex = pos;
						break;

					case 7: // Store List
						Intent mMapListIntent = new Intent(_context,
								MapListActivity.class);

						mMapListIntent.putExtra("aid", Utility.getAID());
						mMapListIntent.putExtra("moid", moduleList.get(pos).moid);
						mMapListIntent.putExtra("apid", moduleList.get(pos).apid);
						mMapListIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mMapListIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
						
					case 8: // Message List
						Intent mMessageListIntent = new Intent(_context,
								MessageListActivity.class);

						mMessageListIntent.putExtra("aid", Utility.getAID());
						mMessageListIntent.putExtra("moid", moduleList.get(pos).moid);
						mMessageListIntent.putExtra("apid", moduleList.get(pos).apid);
						mMessageListIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mMessageListIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
						

					// Same flow as moid 5, but the reply reads the fb_link tag.
					case 9: // Facebook
						GetFaceBookEvent mGetFaceBookEvent = new GetFaceBookEvent(_context,
								Utility.getAID(), moduleList.get(pos).moid,
								moduleList.get(pos).apid);
						mGetFaceBookEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetFaceBookEvent);
						webIndex = pos;
						break;

					// Same flow again, with the reply reading the youtube_link tag.
					case 10: // Youtube
						GetYoutubeEvent mGetYoutubeEvent = new GetYoutubeEvent(_context,
								Utility.getAID(), moduleList.get(pos).moid,
								moduleList.get(pos).apid);
						mGetYoutubeEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetYoutubeEvent);
						webIndex = pos;
						break;
						
					case 11://connect
						Intent mConnectIntent = new Intent(_context,
								RecoLinkActivity.class);

						mConnectIntent.putExtra("aid", Utility.getAID());
						mConnectIntent.putExtra("moid", moduleList.get(pos).moid);
						mConnectIntent.putExtra("apid", moduleList.get(pos).apid);
						mConnectIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mConnectIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
						
					case 12:
						
						Intent mFormIntent = new Intent(_context,
								FormActivity.class);

						mFormIntent.putExtra("aid", Utility.getAID());
						mFormIntent.putExtra("moid", moduleList.get(pos).moid);
						mFormIntent.putExtra("apid", moduleList.get(pos).apid);
						mFormIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mFormIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						
						break;
						
					// No webIndex is needed here, since the reply only shows a confirmation dialog
					// built from the tel tag.
					case 13: // Call
						GetTelEvent mGetTelEvent = new GetTelEvent(_context, Utility.getAID(),
								moduleList.get(pos).moid, moduleList.get(pos).apid);
						mGetTelEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetTelEvent);
						break;

					// The row is saved before queuing because the reply, not this listener, opens
					// the cart; the final argument 1 is the value that reply case 1 handles.
					case 14: // E-commerce
						cart_apid = moduleList.get(pos).apid;
						cart_moid = moduleList.get(pos).moid;
						cart_title = moduleList.get(pos).title;
						GetSwitchEvent mGetEcommerce = new GetSwitchEvent(_context, aid,
								cart_moid, cart_apid, "3",
								1);
						mGetEcommerce.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetEcommerce);

						break;

					case 15: // 3 Type Article List
						Intent mArticle3TypeListIntent = new Intent(_context,
								Article3TypeListActivity.class);

						mArticle3TypeListIntent.putExtra("aid", Utility.getAID());
						mArticle3TypeListIntent.putExtra("moid", moduleList.get(pos).moid);
						mArticle3TypeListIntent.putExtra("apid", moduleList.get(pos).apid);
						mArticle3TypeListIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mArticle3TypeListIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					case 16: // Booking
						Intent mBookingIntent = new Intent(_context, BookingMainActivity.class);

						mBookingIntent.putExtra("aid", Utility.getAID());
						mBookingIntent.putExtra("moid", moduleList.get(pos).moid);
						mBookingIntent.putExtra("apid", moduleList.get(pos).apid);
						mBookingIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mBookingIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;

					case 17: // Map
						GetMapEvent mGetMapEvent = new GetMapEvent(_context, Utility.getAID(),
								moduleList.get(pos).moid, moduleList.get(pos).apid, "0");
						mGetMapEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetMapEvent);
						break;

					case 18: // Share
						GetShareEvent mGetShareEvent = new GetShareEvent(_context, Utility.getAID(),
								moduleList.get(pos).moid, moduleList.get(pos).apid);
						mGetShareEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mGetShareEvent);
						break;
						
					case 19:
						Intent mHospitalIntent = new Intent(_context, HospitalActivity.class);

						mHospitalIntent.putExtra("aid", Utility.getAID());
						mHospitalIntent.putExtra("moid", moduleList.get(pos).moid);
						mHospitalIntent.putExtra("apid", moduleList.get(pos).apid);
						mHospitalIntent.putExtra("title", moduleList.get(pos).title);

						_context.startActivity(mHospitalIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						break;
						
					// Same pattern as moid 14, using the card_cart fields and reply case 2.
					case 20: // Card cart
						card_cart_apid = moduleList.get(pos).apid;
						card_cart_moid = moduleList.get(pos).moid;
						card_cart_title = moduleList.get(pos).title;
						GetSwitchEvent mCardcartEvent = new GetSwitchEvent(_context, aid,
								card_cart_moid, card_cart_apid, "3",
								2);
						mCardcartEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mCardcartEvent);

						break;
					case 21: // Qrcode
				 		Intent mCameraTestIntent = new Intent(_context, CameraTestActivity.class);
				 		
				 		mCameraTestIntent.putExtra("title", moduleList.get(pos).title);
				 		
				 		_context.startActivity(mCameraTestIntent);
				 		((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 		break;
				 		
					// Besides its cart fields, this row pushes its order memo, memo title, memo
					// list and ticket switch into Utility before the request is queued, so those
					// values are already stored when the reply opens a cart screen.
					case 22:	// E-commerce 3
						paypal_cart_apid = moduleList.get(pos).apid;
						paypal_cart_moid = moduleList.get(pos).moid;
						paypal_cart_title = moduleList.get(pos).title;
						
						cart_show_branch = moduleList.get(pos).shopcar3_show_store;
						cart_branch_id = moduleList.get(pos).shopcar3_cps_id;
						cart_show_cid =  moduleList.get(pos).cid;
						Utility.setSecOrderMemo(moduleList.get(pos).shopcar3_order_memo);
						Utility.setSecOrderMemoTitle(moduleList.get(pos).shopcar3_order_memo_title);
						Utility.setOrderMemoList(moduleList.get(pos).mSecMemoList);
						Utility.setTicketSwitch(moduleList.get(pos).shopcar3_tickets_switch);
						
						GetSwitchEvent mPaypalcartEvent = new GetSwitchEvent(_context,aid,paypal_cart_moid,paypal_cart_apid,"3",3);
						mPaypalcartEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mPaypalcartEvent);
						break;
					
					// Unlike most screen cases, this one also passes the row's cid.
					case 23:
						Intent mHouseIntent = new Intent(_context, HouseActivity.class);
						mHouseIntent.putExtra("title", moduleList.get(pos).title);
						mHouseIntent.putExtra("aid", Utility.getAID());
						mHouseIntent.putExtra("moid", moduleList.get(pos).moid);
						mHouseIntent.putExtra("apid", moduleList.get(pos).apid);
						mHouseIntent.putExtra("cid", moduleList.get(pos).cid);
						_context.startActivity(mHouseIntent);
						((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						break;
	
				 	// Points the coupon module's own Utility at this app's API host and AID before
				 	// starting CouponActivity, and passes app_sign_interface as the type extra.
				 	case 28: // Coupon
						
						Intent mIntent = new Intent(_context, CouponActivity.class);
						mIntent.putExtra("title", moduleList.get(pos).title);
						mIntent.putExtra("aid", Utility.getAID());
						mIntent.putExtra("moid", moduleList.get(pos).moid);
						mIntent.putExtra("apid", moduleList.get(pos).apid);
						mIntent.putExtra("cid", moduleList.get(pos).cid);
						mIntent.putExtra("type", Utility.getAPPLayoutData().app_sign_interface);
						
						com.bellero.couponmodule.tool.Utility.setAPIHost(Utility.getAPIHost());
						com.bellero.couponmodule.tool.Utility.setAID(Utility.getAID());
						
						_context.startActivity(mIntent);
						((Activity) _context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						
						break;
						
					// With a stored account, MemberActivity opens with that account. Otherwise the
					// login_fb toast is shown and a login screen opens: app_sign_interface "1"
					// gives NewLCRMActivity and any other value ModeLoginActivity, both flagged
					// isIndex and isMember.
					case 29:
						// 判斷是否有登入
						if (LCRMUtility.getUserAccount(_context) != null) {
							Intent idx_member = new Intent(_context,
									MemberActivity.class);
							idx_member.putExtra("account",
									LCRMUtility.getUserAccount(_context));
							_context.startActivity(idx_member);
							((Activity) _context).overridePendingTransition(
									R.anim.push_up_in, R.anim.push_up_out);

						} else {
							// 無登入
							Toast.makeText(
									_context,
									_context.getResources().getString(
											R.string.login_fb),
									Toast.LENGTH_SHORT).show();

							Intent lcrm;
							if (Utility.getAPPLayoutData().app_sign_interface
									.equals("1")) {
								lcrm = new Intent(_context,
										NewLCRMActivity.class);
							} else {
								lcrm = new Intent(_context,
										ModeLoginActivity.class);
							}
							lcrm.putExtra("isIndex", true);
							lcrm.putExtra("isMember", true);
							_context.startActivity(lcrm);
							((Activity) mContext).overridePendingTransition(
									R.anim.push_up_in, R.anim.push_up_out);
						}
						
						break;

				}
				}
			});

			return convertView;
		}
	}

	/**
	 * Child views of one row, kept as the row's tag so getView can skip findViewById when a view
	 * is reused.
	 */
	class ViewHolder {
		LinearLayout layout;
		PicImageView img;
		TextView content;
	}

	/**
	 * Single callback for every request queued by this view. Each branch acts only when msg.what
	 * is ConnectionEvent.SUCCESS, and it treats msg.obj as the XML reply string, which is encoded
	 * as UTF-8 and parsed with a fresh DocumentBuilder. Parse and IO exceptions are printed and
	 * end that branch, so the tap or load simply has no visible effect.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			// Module list reply: each list element becomes one ModuleObject built from its child
			// nodes. Example: a root with three list elements appends three rows after any already
			// present.
			if (getClassName(msg).equals(ClientModuleEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);


						Element root = doc.getDocumentElement();

						NodeList nodeList = root.getElementsByTagName("list"); 

						for (int i = 0; i < nodeList.getLength(); i++) {

							Element item = (Element) nodeList.item(i);
							ModuleObject module = new ModuleObject();
							module.setModuleData(item.getChildNodes());
							moduleList.add(module);
						}
						// Called once after the loop so the list redraws a single time for the
						// whole batch.
						mAdapter.notifyDataSetChanged();
						
					} catch (SAXException e) {

						e.printStackTrace();
					} catch (IOException e) {


						e.printStackTrace();
					} catch (ParserConfigurationException e) {

						e.printStackTrace();
					}

				}

			}else if (getClassName(msg).equals(GetUrlEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();

						// Only the first link element is read; a null or empty text opens nothing.
						NodeList nodeList = root.getElementsByTagName("link"); 

						Element item = (Element) nodeList.item(0);

						String url = item.getTextContent();
						if (url != null && !url.equals("")) {
							Intent it = new Intent(_context, WebViewActivity.class);
							it.putExtra("url", url);
							// The title comes from the row recorded in webIndex at tap time.
							it.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(it);
							((Activity) _context).overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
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

			}else if (getClassName(msg).equals(GetFaceBookEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();

						// Same handling as the moid 5 reply, reading fb_link instead of link.
						NodeList nodeList = root.getElementsByTagName("fb_link"); 

						Element item = (Element) nodeList.item(0);

						String url = item.getTextContent();
						if (url != null && !url.equals("")) {
							Intent it = new Intent(_context, WebViewActivity.class);
							it.putExtra("url", url);
							it.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(it);
							((Activity) _context).overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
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

			}else if (getClassName(msg).equals(GetYoutubeEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();

						// Same handling once more, reading youtube_link.
						NodeList nodeList = root.getElementsByTagName("youtube_link"); 

						Element item = (Element) nodeList.item(0);

						String url = item.getTextContent();
						if (url != null && !url.equals("")) {
							Intent it = new Intent(_context, WebViewActivity.class);
							it.putExtra("url", url);
							it.putExtra("title", moduleList.get(webIndex).title);
							((Activity) _context).startActivity(it);
							((Activity) _context).overridePendingTransition(R.anim.push_up_in,
									R.anim.push_up_out);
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
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();

						// The text of the first tel element is taken as the phone number.
						NodeList nodeList = root.getElementsByTagName("tel"); 

						Element item = (Element) nodeList.item(0);

						final String tel = item.getTextContent();
						
						// dialog_tel_call is a format string whose placeholder receives the
						// number; the call starts only when the positive button is pressed, and
						// the negative button just dismisses the dialog.
						String call = String.format(getResources().getString(R.string.dialog_tel_call), tel);
				
						AlertDialog.Builder mb = new AlertDialog.Builder(_context)
					    .setMessage(call)
					    .setNegativeButton(getResources().getString(R.string.dialog_cancel), null)
					    .setPositiveButton(getResources().getString(R.string.dialog_ok), 
					      new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					          Intent mCallIntent = new Intent();
					          mCallIntent.setAction(Intent.ACTION_CALL);
					          // ACTION_CALL with a tel: URI places the call directly rather than
					          // opening the dialer, which Android allows only with the CALL_PHONE
					          // permission.
					          mCallIntent.setData(Uri.parse("tel:"+tel));
					          _context.startActivity(mCallIntent);
								((Activity)_context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

					        }
					      });
						mb.show();
						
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

			}else if (getClassName(msg).equals(GetBackgroundEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();

						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));

						Document doc;
						doc = db.parse(is);
						Element root = doc.getDocumentElement();
						Element file = null;
						// The background changes only when a file element exists; otherwise the
						// view keeps the background from its layout.
						if (root.getElementsByTagName("file").item(0) != null) {
							file = (Element) root.getElementsByTagName("file")
									.item(0);

							// The value of the file element's first child is the picture source
							// handed to ImageLoader.
							String picSrc = file.getFirstChild().getNodeValue();

						// The callback installs the bitmap as this view's background only on
						// LOAD_SUCCESS; any other state code leaves the background unchanged.
						ImageLoader.getPicBitmap(_context, picSrc, new LoadCallback() {
								
								@SuppressWarnings("deprecation")
								@Override
								public void result(int stateCode, String stateMessage,
										Object obj) {
									if(stateCode==LoadCallback.LOAD_SUCCESS){
										BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), (Bitmap)obj);
										setBackgroundDrawable(mBitmapDrawable);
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

			}else if (getClassName(msg).equals(GetMapEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();
						// Map reply: the first list element fills a MapObject, whose lat, lng,
						// title, icon, tel and memo become the MapViewActivity extras.
						NodeList nodeList = root.getElementsByTagName("list");
						Element item = (Element) nodeList.item(0);
						MapObject mapObject = new MapObject();
						mapObject.setMapContentData(item.getChildNodes());
						
						// The map screen opens only when Utility.isTaiwan() is true; otherwise the
						// reply is parsed and then dropped.
						if(Utility.isTaiwan()){
							Intent mapIntent = new Intent(_context, MapViewActivity.class);
							mapIntent.putExtra("lat", mapObject.lat);
							mapIntent.putExtra("lng", mapObject.lng);
							mapIntent.putExtra("title", mapObject.title);
							mapIntent.putExtra("img", mapObject.icon);
							mapIntent.putExtra("tel", mapObject.tel);
							mapIntent.putExtra("content", mapObject.memo);
							_context.startActivity(mapIntent);
							((Activity) _context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}else if (getClassName(msg).equals(GetShareEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);

						Element root = doc.getDocumentElement();
						NodeList nodeList;
						Element item;
						
						nodeList = root.getElementsByTagName("cid"); 
						item = (Element) nodeList.item(0);
						String cid = item.getFirstChild().getNodeValue();

						// The share text is the first child of the first share element; it is sent
						// as a text/plain ACTION_SEND inside a chooser titled with the current
						// activity's title.
						nodeList = root.getElementsByTagName("share"); 
						item = (Element) nodeList.item(0);
						String shareText = item.getFirstChild().getNodeValue();

						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");
						share.putExtra(Intent.EXTRA_SUBJECT, "分享");
						share.putExtra(Intent.EXTRA_TEXT, shareText);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						((Activity) _context).startActivity(Intent.createChooser(share, ((Activity) _context).getTitle()));

					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}else if (getClassName(msg).equals(GetSwitchEvent.class.getName())) {
				// Cart reply: name and switch are stored first, then msg.arg1 picks the screen,
				// with cases 1, 2 and 3 matching the last GetSwitchEvent argument used by the moid
				// 14, 20 and 22 rows.
				if (msg.what == ConnectionEvent.SUCCESS) {
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					InputSource is;
					try {
						db = dbf.newDocumentBuilder();
						is = new InputSource(new ByteArrayInputStream(
								((String)msg.obj).getBytes("utf-8")));
						Document doc;
						doc = db.parse(is);
						Element root = doc.getDocumentElement();

						Element name = null;
						if(root.getElementsByTagName("name").item(0)!=null){
							 name = (Element) root.getElementsByTagName("name").item(0); 
							mName = name.getTextContent();
						}
						Element _switch = null;
						if(root.getElementsByTagName("switch").item(0)!=null){
							_switch = (Element) root.getElementsByTagName("switch").item(0);
							mSwitch = _switch.getTextContent();
						}
						
						// Example: a reply with switch 1 sets the login switch true; a reply
						// without a switch tag reuses the previous mSwitch, which starts as an
						// empty string and so gives false.
						if(mSwitch.equals("1")){
							Utility.setLoginSwitch(true);
						}else{
							Utility.setLoginSwitch(false);
						}

						switch(msg.arg1){
						case 1:
							Intent cartIntent = new Intent(_context, ShoppingCartActivity.class);
							
							cartIntent.putExtra("aid", Utility.getAID());
							cartIntent.putExtra("moid", cart_moid);
							cartIntent.putExtra("apid", cart_apid);
							cartIntent.putExtra("title", cart_title);
							// Cases 1 and 3 set the cash flow flag to false; only the card cart in
							// case 2 sets it to true.
							Utility.setIsCashFlow(false);
							_context.startActivity(cartIntent);
							((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

							break;
							
						case 2:
							
							Intent card_cartIntent = new Intent(_context, ShoppingCardCartActivity.class);
							
							card_cartIntent.putExtra("aid", Utility.getAID());
							card_cartIntent.putExtra("moid", card_cart_moid);
							card_cartIntent.putExtra("apid", card_cart_apid);
							card_cartIntent.putExtra("title", card_cart_title);
							Utility.setIsCashFlow(true);
							_context.startActivity(card_cartIntent);
							((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
							
							break;
							
						case 3:
							
							Intent nextIntent = null;
							
							// Example: a moid 22 row whose shopcar3_show_store is "1" opens
							// NewShoppingCartActivity with a cid extra, while "0" opens
							// ShoppingBranchCertActivity with cps_id and cid extras.
							if(cart_show_branch.equals("1")){
								nextIntent = new Intent(_context, NewShoppingCartActivity.class);
								nextIntent.putExtra("aid", Utility.getAID());
								nextIntent.putExtra("moid", paypal_cart_moid);
								nextIntent.putExtra("apid", paypal_cart_apid);
								nextIntent.putExtra("cid", cart_show_cid);
								nextIntent.putExtra("title", paypal_cart_title);
							}else if(cart_show_branch.equals("0")){
								nextIntent = new Intent(_context, ShoppingBranchCertActivity.class);
								nextIntent.putExtra("aid", Utility.getAID());
								nextIntent.putExtra("moid", paypal_cart_moid);
								nextIntent.putExtra("apid", paypal_cart_apid);
								nextIntent.putExtra("title", paypal_cart_title);
								nextIntent.putExtra("cps_id", cart_branch_id);
								nextIntent.putExtra("cid", cart_show_cid);
							}
							
							Utility.setIsCashFlow(false);
							_context.startActivity(nextIntent);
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

}
