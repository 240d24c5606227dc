/*
 * Shows one branch's goods in three switchable layouts and lets the user filter them by a
 * two-level category dialog, reorder them by a sort option, search by keyword, or open further
 * pages. onCreate queues four requests on the ConnectionService singleton (cart message, sort
 * options, category tree, first goods page), and every reply comes back to mHttpHandler, which
 * fills the shared lists mContentList, mGoodsTypes and mSortTypes. Category, sort and refresh
 * actions reuse the same request and share mSelectType, mSelectSubType, mSearchType and
 * start_count, so each new request carries the filters chosen so far. One StoreListAdapter backs
 * all three list views, and its showType decides how mContentList is laid out. A single Dialog
 * instance is refilled with new content for the category, sort and info views.
 */
package tw.dorlenor.com.a626;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetBranchGoodsEvent;
import tw.dorlenor.com.a626.connection.event.GetBranchGoodsTypeEvent;
import tw.dorlenor.com.a626.connection.event.GetNewShopcartMsgEvent;
import tw.dorlenor.com.a626.connection.event.GetSortEvent;
import tw.dorlenor.com.a626.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a626.object.BranchGoodsObject;
import tw.dorlenor.com.a626.object.BranchGoodsTypeObject;
import tw.dorlenor.com.a626.object.GoodsSortObject;
import tw.dorlenor.com.a626.pic.ImageLoader;
import tw.dorlenor.com.a626.pic.LoadCallback;
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.tool.BelleRoLog;
import tw.dorlenor.com.a626.view.BranchCertSlidingDrawer;
import com.bellero.couponmodule.view.RefreshableListView;

/**
 * Acts as the click listener for every header button and dispatches on the view id in onClick, so
 * any new button must be given a case there.
 */
public class ShoppingBranchCertActivity extends Activity implements View.OnClickListener{
	/**
	 * Cart drawer at the bottom of the screen; it gets the ids in onCreate, the cart message after
	 * the GetNewShopcartMsgEvent reply, and a login-state resync in onResume and after login.
	 */
	private BranchCertSlidingDrawer mShoppingCert;
	
	/**
	 * The three list views share mStoreListAdapter and differ only in which one is visible and in
	 * the adapter's showType; all three are reset together whenever a goods page arrives.
	 */
	private RefreshableListView mylistviewType1;
	private RefreshableListView mylistviewType2;
	private RefreshableListView mylistviewType3;
	
	/**
	 * Read from the launching intent in onCreate and passed unchanged into every request and every
	 * started activity.
	 */
	private String aid,moid,apid,cid,cps_id,title;
	
	private StoreListAdapter mStoreListAdapter;
	
	private RelativeLayout mBack;
	private RelativeLayout mGoodsType;
	private LinearLayout mSort;
	private ImageView mMore;
	private ImageView mSearch;

	private ImageView mType1;
	private ImageView mType2;
	private ImageView mType3;
	
	/**
	 * Layout modes for StoreListAdapter: SHOW_TYPE_1 and SHOW_TYPE_3 show one product per row, and
	 * SHOW_TYPE_2 shows two products per row.
	 */
	private static final int SHOW_TYPE_1 = 0;
	private static final int SHOW_TYPE_2 = 1;
	private static final int SHOW_TYPE_3 = 2;
	
	private int mTypeLevel = 0;//第一層與第二層.預設第一層
	/**
	 * FIRST_TYPE is also the only message code sent to mTypeHandler, which ignores msg.what and
	 * branches on mTypeLevel instead, so mTypeLevel must be set before the message is sent.
	 */
	private static final int FIRST_TYPE = 0;
	private static final int SECOND_TYPE = 1;
	
	private GoodsTypeAdapter mGoodsTypeAdapter;
	/**
	 * One dialog shared by the category, sort, more and info views; each view replaces its content
	 * with setContentView, so only one of them can be open at a time.
	 */
	private Dialog typeDialog;
	private String mSelectType ="0";//選取的第一層分類
	private String mSelectSubType ="0";//選取的第二層分類
	/**
	 * Holds the go_id of the chosen sort option and is sent as the sort argument of every goods
	 * request; it stays null until the user picks an option in the sort dialog.
	 */
	private String mSearchType = null;
	private String mSelectTypeName = "";
	ImageView tmp;
	
	/**
	 * Records the active layout mode; onCreate starts it at SHOW_TYPE_2, matching the adapter and
	 * the disabled second layout button.
	 */
	private int mViewType = SHOW_TYPE_1;
	
	private MoreAdapter mMoreAdapter;
	
	/**
	 * Text of the first message element from the GetNewShopcartMsgEvent reply; it stays empty
	 * until that reply arrives, and is passed to the drawer, the info dialog and
	 * BranchMoreActivity.
	 */
	private String mCart_Message = "";
	/**
	 * These three values are message codes for mShowHandler, indices into mMoreString and the
	 * "type" extra sent by MoreAdapter, so they must stay 0, 1 and 2 to match the array of length
	 * 3.
	 */
	private static final int HANDLER_MORE_LIST = 0;
	private static final int HANDLER_INFO = 1;
	private static final int HANDLER_SORT_LIST = 2;
	/**
	 * Paging offset kept as a string. "0" means the next goods reply replaces mContentList; any
	 * other value means the reply is appended. After each reply it is advanced by the returned
	 * count.
	 */
	private String  start_count = "0";
	
	private TextView mTitle;
	private EditText mSearchEdit;
	/**
	 * Goods currently listed, in server order; StoreListAdapter indexes into it directly, so it is
	 * changed only on the main thread inside mHttpHandler and then notified.
	 */
	private  List<BranchGoodsObject> mContentList = new ArrayList<BranchGoodsObject>();
	/**
	 * First-level categories, each carrying its subList; filled from the GetBranchGoodsTypeEvent
	 * reply and read by mTypeHandler and GoodsTypeAdapter.
	 */
	private List<BranchGoodsTypeObject> mGoodsTypes = new ArrayList<BranchGoodsTypeObject>();
	/**
	 * Sort options from the GetSortEvent reply; SortAdapter reads its size each time the sort
	 * dialog is opened.
	 */
	private List<GoodsSortObject> mSortTypes = new ArrayList<GoodsSortObject>();
	private SortAdapter mSortAdapter;
	private boolean mIsMore = false;
	/**
	 * True while the search field is open; the search button toggles it, and submitting a search
	 * closes the field and resets it.
	 */
	private boolean isSearch = false;
	private String[] mMoreString = new String[3];
	/**
	 * On a completed login carrying an account extra, stores the account, queues an
	 * UpdateFBInfoEvent with the card number, and resyncs the cart drawer as logged in; a
	 * broadcast without an account is ignored.
	 */
	BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LCRM.ACTION_LOGIN_COMPLETED)) {
				AccountObject account = (AccountObject) intent.getSerializableExtra("account");
				if (account != null) {
					LCRMUtility.setUserAccount(context, account);
					
					// Uses the app-wide ids from Utility rather than this screen's aid, and needs
					// no handler because no reply is processed here.
					UpdateFBInfoEvent event = new UpdateFBInfoEvent(context, Utility.getAID(),Utility.getWMID(), account.card_num, "Test", null, null, null);
					ConnectionService.getInstance().addAction(event);
					mShoppingCert.syncCertCountLCRM(context, true);
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerReceiver in onCreate; removing either one leaves the two calls
		// unbalanced.
		unregisterReceiver(mLoginReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_branch_cert);
		
		// Any of these extras may be absent, in which case the field is null and is sent as null
		// in every request built below.
		aid = getIntent().getStringExtra("aid");
		moid = getIntent().getStringExtra("moid");
		apid = getIntent().getStringExtra("apid");
		cid = getIntent().getStringExtra("cid");
		cps_id = getIntent().getStringExtra("cps_id");
		title = getIntent().getStringExtra("title");
		
		// The order must follow the HANDLER_* indices, because MoreAdapter shows the rows in this
		// order and uses the row position as the type.
		mMoreString[HANDLER_MORE_LIST] = getResources().getString(R.string.more_info);
		mMoreString[HANDLER_INFO] = getResources().getString(R.string.more_order);
		mMoreString[HANDLER_SORT_LIST] = getResources().getString(R.string.more_favor);
		
		// Created once here and reused for every pop-up, so the handlers never stack several
		// dialogs.
		typeDialog = new Dialog(ShoppingBranchCertActivity.this, R.style.CustomDialogTheme);
		
		// The window background is loaded asynchronously and replaced only on LOAD_SUCCESS; on
		// failure the theme's background stays.
		if(Utility.getAPPLayoutData().inside!=null){
			ImageLoader.getPicBitmap(ShoppingBranchCertActivity.this, Utility.getAPPLayoutData().inside, new LoadCallback() {
				@Override
				public void result(int responseCode, String url, Object obj) {
					if (responseCode==LOAD_SUCCESS) {
						BitmapDrawable drawable = new BitmapDrawable(ShoppingBranchCertActivity.this.getResources(), (Bitmap)obj);
						ShoppingBranchCertActivity.this.getWindow().setBackgroundDrawable(drawable);
					}
				}
			});
		}
		
		// Registered before any request is sent, so a login finished from this screen still
		// reaches mLoginReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(LCRM.ACTION_LOGIN_COMPLETED);
		registerReceiver(mLoginReceiver, filter);
		
		// The adapters exist before the list views are wired, because the handlers and click
		// listeners below refer to them.
		mGoodsTypeAdapter = new GoodsTypeAdapter(ShoppingBranchCertActivity.this);
		mMoreAdapter = new MoreAdapter(ShoppingBranchCertActivity.this);
		mSortAdapter = new SortAdapter(ShoppingBranchCertActivity.this);
		
		mylistviewType1 = (RefreshableListView)findViewById(R.id.test_list_type1);
		mylistviewType2 = (RefreshableListView)findViewById(R.id.test_list_type2);
		mylistviewType3 = (RefreshableListView)findViewById(R.id.test_list_type3);
		
		mSearchEdit = (EditText)findViewById(R.id.search_edit);
		
		mylistviewType1.setDivider(null);
		mylistviewType2.setDivider(null);
		mylistviewType3.setDivider(null);
		
		mBack = (RelativeLayout)findViewById(R.id.btn_back);
		mGoodsType = (RelativeLayout)findViewById(R.id.btn_type);
		mSort = (LinearLayout)findViewById(R.id.btn_sort);
		mMore = (ImageView)findViewById(R.id.btn_more);
		mSearch = (ImageView)findViewById(R.id.btn_search);
		
		mType1 = (ImageView)findViewById(R.id.btn_type1);
		mType2 = (ImageView)findViewById(R.id.btn_type2);
		mType3 = (ImageView)findViewById(R.id.btn_type3);
		
		mTitle = (TextView)findViewById(R.id.shop_title);
		
		mTitle.setText(title);
		
		mMore.setOnClickListener(this);

		mSearch.setOnClickListener(this);
		mGoodsType.setOnClickListener(this);
		mSort.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mType1.setOnClickListener(this);
		mType2.setOnClickListener(this);
		mType3.setOnClickListener(this);
		// Starts in the two-per-row mode: button 2 is disabled to mark it as current, and the
		// adapter is switched to SHOW_TYPE_2 further below.
		mType1.setEnabled(true);
		mType2.setEnabled(false);
		mType3.setEnabled(true);
		mViewType = SHOW_TYPE_2;
		
		// The drawer needs these ids before onResume calls syncCertCountLCRM.
		mShoppingCert = (BranchCertSlidingDrawer)findViewById(R.id.slidingDrawer1);
		mShoppingCert.setCID(moid, apid, cid);
		
		// Each request is queued on the shared ConnectionService with mHttpHandler; the replies
		// are told apart only by event class name, so their order does not matter to the handlers.
		GetNewShopcartMsgEvent event1 = new GetNewShopcartMsgEvent(ShoppingBranchCertActivity.this, aid, apid, moid, cid);
		event1.setHandler(mHttpHandler);
		ConnectionService.getInstance().addAction(event1);
		
		GetSortEvent event2 = new GetSortEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid);
		event2.setHandler(mHttpHandler);
		ConnectionService.getInstance().addAction(event2);
		
		GetBranchGoodsTypeEvent event3 = new GetBranchGoodsTypeEvent(ShoppingBranchCertActivity.this, aid, cps_id, cid);
		event3.setHandler(mHttpHandler);
		ConnectionService.getInstance().addAction(event3);

		// First goods page with no category ("0", "0"), offset "0" and no sort, so the reply
		// replaces mContentList.
		GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,start_count,mSearchType,null);
		event.setHandler(mHttpHandler);
		ConnectionService.getInstance().addAction(event);
		
		// Setting the same adapter on all three lists means a single notifyDataSetChanged
		// refreshes whichever list is visible.
		mStoreListAdapter = new StoreListAdapter(ShoppingBranchCertActivity.this);
		mylistviewType1.setAdapter(mStoreListAdapter);
		mylistviewType2.setAdapter(mStoreListAdapter);
		mylistviewType3.setAdapter(mStoreListAdapter);
		
		mStoreListAdapter.setShowType(SHOW_TYPE_2);
		
		// Pulling the list re-requests with the current start_count; after the first page this is
		// the advanced offset, so the reply is appended and the pull works as "load more".
		// mHttpHandler turns pulling off when fewer items than a page come back.
		mylistviewType1.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh() {
				GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,start_count,mSearchType,null);
			    event.setHandler(mHttpHandler);
			    ConnectionService.getInstance().addAction(event);
			}
		});
		
		mylistviewType2.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh() {
				GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,start_count,mSearchType,null);
			    event.setHandler(mHttpHandler);
			    ConnectionService.getInstance().addAction(event);
			}
		});
		
		mylistviewType3.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			public void onRefresh() {
				GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,start_count,mSearchType,null);
			    event.setHandler(mHttpHandler);
			    ConnectionService.getInstance().addAction(event);
			}
		});
		
		//查詢
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go action starts a search; every other editor action falls through and
				// returns false.
				if (actionId==EditorInfo.IME_ACTION_GO) {
					// The keyword is read before the field is cleared on the next lines; swapping
					// the order would always send an empty search.
					String keyword = v.getText().toString();
					mSearchEdit.setVisibility(View.GONE);
					mSearchEdit.setText("");
					mSearchEdit.clearFocus();
					InputMethodManager imm = (InputMethodManager)ShoppingBranchCertActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
					isSearch = false;
					
					
					// Search results open in a separate activity with the same branch ids; aid
					// comes from Utility.getAID() instead of the intent extra.
					Intent intent = new Intent(ShoppingBranchCertActivity.this,BranchSearchResultActivity.class);
					intent.putExtra("aid",Utility.getAID());
					intent.putExtra("moid",moid);
					intent.putExtra("apid",apid);
					intent.putExtra("cid",cid);
					intent.putExtra("cps_id",cps_id);
					intent.putExtra("search",keyword);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				// Returning false leaves the event to the default handling, including after a Go
				// search has already started the results screen.
				return false;
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right transition to match the slide-left used when this screen and its
		// children were opened.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every header button ends up here; the cases below are matched by view id, so clicks from
		// views not registered in onCreate never arrive.
		switch (v.getId()) {
			case R.id.btn_back:
				ShoppingBranchCertActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case R.id.btn_more:
				intent = new Intent(ShoppingBranchCertActivity.this,BranchMoreActivity.class);
				intent.putExtra("moid",moid);
				intent.putExtra("apid", apid);
				intent.putExtra("cid", cid);
				intent.putExtra("cps_id",cps_id);
				intent.putExtra("info", mCart_Message);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.btn_search:
				// Toggles the search field: closing clears its text and hides the keyboard;
				// opening shows it, focuses it and forces the keyboard up.
				if (isSearch) {//關閉鍵盤,隱藏輸入欄
					mSearchEdit.setVisibility(View.GONE);
					mSearchEdit.setText("");
					mSearchEdit.clearFocus();
					InputMethodManager imm = (InputMethodManager)ShoppingBranchCertActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
					isSearch = false;
				}
				else {//打開輸入欄
					mSearchEdit.setVisibility(View.VISIBLE); 
					mSearchEdit.requestFocus(); 
					isSearch = true;
					InputMethodManager imm = (InputMethodManager)ShoppingBranchCertActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);  
				}
				break;
			case R.id.btn_sort:
				// Posts to mShowHandler rather than building the sort dialog here, so all pop-ups
				// are built in one place.
				mShowHandler.sendEmptyMessage(HANDLER_SORT_LIST);
				break;
			case R.id.btn_type:
					// Resets to the first level before posting, because both mTypeHandler and
					// GoodsTypeAdapter.getCount read mTypeLevel; otherwise reopening after
					// choosing a subcategory would show the sub list.
					mTypeLevel = FIRST_TYPE;
					mTypeHandler.sendEmptyMessage(FIRST_TYPE);
				break;
			case R.id.btn_type1:
					// Each layout button disables itself, enables the other two, switches the
					// adapter mode and shows only its matching list view, so exactly one list is
					// visible and one button is disabled.
					mType1.setEnabled(false);
					mType2.setEnabled(true);
					mType3.setEnabled(true);
					mViewType = SHOW_TYPE_1;
					mStoreListAdapter.setShowType(SHOW_TYPE_1);
					mStoreListAdapter.notifyDataSetChanged();
					mylistviewType1.setVisibility(View.VISIBLE);
					mylistviewType2.setVisibility(View.GONE);
					mylistviewType3.setVisibility(View.GONE);
				break;
			case R.id.btn_type2:
					mType1.setEnabled(true);
					mType2.setEnabled(false);
					mType3.setEnabled(true);
					mViewType = SHOW_TYPE_2;
					mStoreListAdapter.setShowType(SHOW_TYPE_2);
					mStoreListAdapter.notifyDataSetChanged();
					mylistviewType1.setVisibility(View.GONE);
					mylistviewType2.setVisibility(View.VISIBLE);
					mylistviewType3.setVisibility(View.GONE);
				break;
			case R.id.btn_type3:
					mType1.setEnabled(true);
					mType2.setEnabled(true);
					mType3.setEnabled(false);
					mViewType = SHOW_TYPE_3;
					mStoreListAdapter.setShowType(SHOW_TYPE_3);
					mStoreListAdapter.notifyDataSetChanged();
					mylistviewType1.setVisibility(View.GONE);
					mylistviewType2.setVisibility(View.GONE);
					mylistviewType3.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	protected void onResume() {
		// Resyncs the cart drawer with the current login state every time the screen returns,
		// since the cart may have changed on another screen.
		if (LCRMUtility.getUserAccount(this)!=null) {
			mShoppingCert.syncCertCountLCRM(this, true);
		} else {
			mShoppingCert.syncCertCountLCRM(this, false);
		}
		// Passes this activity to the connection service's setErrorMsg each time it becomes
		// active.
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Sends one analytics screen view per start, tagged with the screen name and aid, and with
		// the card number as userId only when an account is stored.
		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		t.setScreenName("M022-2");
		if (LCRMUtility.getUserAccount(this)!=null) {
			t.set("userId", LCRMUtility.getUserAccount(this).card_num);
		}
		t.set("aid", "626");
		t.send(new HitBuilders.ScreenViewBuilder().build());
    }
	//分類選單(第一層或第二層)
	Handler mTypeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Inflates a fresh dialog layout on each message, so the list and title views are
			// never reused between the first and second levels.
			RelativeLayout dialogLayout = new RelativeLayout(ShoppingBranchCertActivity.this);
			LayoutInflater inflater = (LayoutInflater)ShoppingBranchCertActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialogLayout	= (RelativeLayout) inflater.inflate(R.layout.view_branch_cert_dialog, dialogLayout, true);
			ListView typeList = (ListView)dialogLayout.findViewById(R.id.dialog_type_list);
			TextView title = (TextView)dialogLayout.findViewById(R.id.dialog_title);
			
			// At the second level, the selected first-level entry is found by cst_id. Example:
			// with mSelectType "5", the entry whose cst_id is "5" supplies its subList and
			// mSelectTypeName becomes the title. If no entry matches, the new list gets no adapter
			// and shows empty.
			switch (mTypeLevel) {
				case FIRST_TYPE:
					mGoodsTypeAdapter.setData(mGoodsTypes);
					mGoodsTypeAdapter.notifyDataSetChanged();
					typeList.setAdapter(mGoodsTypeAdapter);
					break;
				case SECOND_TYPE:
					for (int i=0; i<mGoodsTypes.size(); i++) {
						if (mGoodsTypes.get(i).cst_id.equals(mSelectType)) {
							title.setText(mSelectTypeName);
							mGoodsTypeAdapter.setSubData(mGoodsTypes.get(i).subList);
							mGoodsTypeAdapter.notifyDataSetChanged();
							typeList.setAdapter(mGoodsTypeAdapter);
							break;
						}
					}
					break;
			}
			
			// Replacing the content of an open dialog updates it in place; show is called only
			// when it is closed, so a first-to-second level change does not reopen it.
			typeDialog.setContentView(dialogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			if(!typeDialog.isShowing()){
				typeDialog.show();
			}
		}
	};
	Handler mShowHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes whatever the shared dialog currently shows before it is refilled with the
			// requested view.
			if(typeDialog.isShowing()){
				typeDialog.dismiss();
			}
			
			// msg.what selects the view: the "more" list, the cart message text with a close
			// button, or the sort list.
			switch (msg.what) {
				case HANDLER_MORE_LIST:
					RelativeLayout dialogLayout = new RelativeLayout(ShoppingBranchCertActivity.this);
					LayoutInflater inflater = (LayoutInflater)ShoppingBranchCertActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					dialogLayout	= (RelativeLayout) inflater.inflate(R.layout.view_branch_dialog, dialogLayout, true);
					ListView typeList = (ListView)dialogLayout.findViewById(R.id.branch_list);
					typeDialog.setContentView(dialogLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
					typeDialog.show();
					typeList.setAdapter(mMoreAdapter);
					break;
				// Shows mCart_Message as it stands when opened; if the cart reply has not arrived
				// yet, the text is empty.
				case HANDLER_INFO:
					RelativeLayout dialogLayout1 = new RelativeLayout(ShoppingBranchCertActivity.this);
					LayoutInflater inflater1 = (LayoutInflater)ShoppingBranchCertActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					dialogLayout1	= (RelativeLayout) inflater1.inflate(R.layout.view_booking_explain, dialogLayout1, true);
					TextView explain = (TextView)dialogLayout1.findViewById(R.id.booking_explain);
					
					ImageView close = (ImageView)dialogLayout1.findViewById(R.id.close);
					typeDialog.setContentView(dialogLayout1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
					typeDialog.show();
					explain.setText(mCart_Message);
					close.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							typeDialog.dismiss();
						}
					});
					break;
				// The sort list uses the same layout as the more list, with mSortAdapter in place
				// of mMoreAdapter.
				case HANDLER_SORT_LIST:
					RelativeLayout dialogLayout2 = new RelativeLayout(ShoppingBranchCertActivity.this);
					LayoutInflater inflater2 = (LayoutInflater)ShoppingBranchCertActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					dialogLayout2	= (RelativeLayout) inflater2.inflate(R.layout.view_branch_dialog, dialogLayout2, true);
					ListView typeList2 = (ListView)dialogLayout2.findViewById(R.id.branch_list);
					typeDialog.setContentView(dialogLayout2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
					typeDialog.show();
					typeList2.setAdapter(mSortAdapter);
					break;
			}
			
			
		}
	};
	/**
	 * Row holder shared by all three dialog adapters; MoreAdapter and SortAdapter set only
	 * content, so check stays null for their rows.
	 */
	class ViewHolderGoodsType {
		TextView content;
		ImageView check;
	}
	/**
	 * Backs the category dialog at both levels: setData and setSubData only store the lists, and
	 * mTypeLevel decides which of them getCount and getView read. The right list must be set
	 * before notifying.
	 */
	class GoodsTypeAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		List<BranchGoodsTypeObject.SubType> subList;
		List<BranchGoodsTypeObject> dataList;
		public void setData(List<BranchGoodsTypeObject> data){
			this.dataList = data;
		}
		public void setSubData(List<BranchGoodsTypeObject.SubType> data){
			this.subList = data;
		}
		public GoodsTypeAdapter(Context context) {
		  mContext = context;
		  mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// The first level assumes setData was called before the adapter is attached, as
			// mTypeHandler does; a null sub list at the second level counts as zero rows.
			int size = 0;
			switch (mTypeLevel) {
				case FIRST_TYPE:
					size = dataList.size();
					break;
				case SECOND_TYPE:
					if(subList==null){
						size = 0;
					}else{
						size = subList.size();
					}
					
					break;
			}
			return size;
		}
		
		@Override
		public Object getItem(int pos) {
			return null;
		}
		
		@Override
		public long getItemId(int pos) {
			return 0;
		}
		
		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			ViewHolderGoodsType holder;
			// A recycled row that is a TextView is not one of these inflated rows, so it is
			// replaced; otherwise the stored holder is reused and its check is hidden again before
			// being set.
			if (view == null || view instanceof TextView) {
				view = mInflater.inflate(R.layout.view_goods_type_item, null);
				holder = new ViewHolderGoodsType();
				holder.content = (TextView)view.findViewById(R.id.item_type_name);
				holder.check = (ImageView)view.findViewById(R.id.select_check);
				holder.check.setVisibility(View.GONE);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolderGoodsType)view.getTag();
				holder.check.setVisibility(View.GONE);
			}
			// The check mark shows on the row whose id equals the current selection, so reopening
			// the dialog marks the category or subcategory last chosen.
			switch (mTypeLevel) {
				case FIRST_TYPE:
					holder.content.setText(dataList.get(pos).name);
					if(mSelectType.equals(dataList.get(pos).cst_id)){
						holder.check.setVisibility(View.VISIBLE);
					}
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Choosing the entry with cst_id "0" clears both category levels,
							// resets paging and fetches at once, keeping the current sort, then
							// closes the dialog.
							if(dataList.get(pos).cst_id.equals("0")){//全部商品
								start_count = "0";
								mSelectType = "0";
								mSelectSubType = "0";
								GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,"0",mSearchType,null);
							    event.setHandler(mHttpHandler);
							    ConnectionService.getInstance().addAction(event);
							    if(typeDialog.isShowing()){
									typeDialog.dismiss();
								}
							}else{
								// Any other first-level entry records the selection and redraws
								// the dialog at the second level instead of fetching; goods are
								// requested only once a subcategory is picked.
								mTypeLevel = SECOND_TYPE;
								mSelectType = dataList.get(pos).cst_id;
								mSelectTypeName = dataList.get(pos).name;
								mTypeHandler.sendEmptyMessage(FIRST_TYPE);
							}
						}
				    });
					break;
				case SECOND_TYPE:
					holder.content.setText(subList.get(pos).name);
					if(mSelectSubType.equals(subList.get(pos).sec_id)){
						holder.check.setVisibility(View.VISIBLE);
					}
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							
							// Picking a subcategory resets paging to "0" so the reply replaces the
							// list, and keeps the chosen first level and sort in the request.
							start_count = "0";
							mSelectSubType = subList.get(pos).sec_id;
							GetBranchGoodsEvent event = new GetBranchGoodsEvent(mContext, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,"0",mSearchType,null);
						    event.setHandler(mHttpHandler);
						    ConnectionService.getInstance().addAction(event);
						    if(typeDialog.isShowing()){
								typeDialog.dismiss();
							}
						}
				    });
					break;
			}
			
			return view;
		}
	}
	
	/**
	 * Lists the three fixed entries from mMoreString; the row position is passed on as the "type"
	 * extra.
	 */
	class MoreAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		
		public MoreAdapter(Context context) {
		  mContext = context;
		  mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mMoreString.length;
		}
		
		@Override
		public Object getItem(int pos) {
			return null;
		}
		
		@Override
		public long getItemId(int pos) {
			return 0;
		}
		
		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			ViewHolderGoodsType holder;
			if (view == null || view instanceof TextView) {
				view = mInflater.inflate(R.layout.view_branch_more_item, null);
				holder = new ViewHolderGoodsType();
				holder.content = (TextView)view.findViewById(R.id.item_type_name);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolderGoodsType)view.getTag();
			}
			// pos ranges over 0 to 2 because getCount returns the array length, so it always
			// indexes a filled slot.
			holder.content.setText(mMoreString[pos]);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(typeDialog.isShowing()){
						typeDialog.dismiss();
					}
					// Every row opens BranchGoodsMoreAcivity with the row's title and type; only
					// the first entry also gets the cart message as "info".
					Intent intent = new Intent(mContext,BranchGoodsMoreAcivity.class);
					switch (pos) {
						case HANDLER_MORE_LIST:
							intent.putExtra("title",getResources().getString(R.string.more_info));
							intent.putExtra("type", HANDLER_MORE_LIST);
							intent.putExtra("info",mCart_Message);
							break;
						case HANDLER_INFO:
							intent.putExtra("title",getResources().getString(R.string.more_order));
							intent.putExtra("type",  HANDLER_INFO);
							break;
						case HANDLER_SORT_LIST:
							intent.putExtra("title",getResources().getString(R.string.more_favor));
							intent.putExtra("type", HANDLER_SORT_LIST);
							break;
					}
					intent.putExtra("moid",moid);
					intent.putExtra("apid",apid);
					intent.putExtra("cid",cid);
					intent.putExtra("cps_id",cps_id);
					// mContext is this activity, as passed in onCreate, so the cast for the
					// transition holds.
					mContext.startActivity(intent);
				    ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
		    });
			return view;
		}
	}
	
	
	/**
	 * Lists the sort options; picking one restarts the goods list at offset "0" under the chosen
	 * sort while keeping both category selections.
	 */
	class SortAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		
		public SortAdapter(Context context) {
		  mContext = context;
		  mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mSortTypes.size();
		}
		
		@Override
		public Object getItem(int pos) {
			return null;
		}
		
		@Override
		public long getItemId(int pos) {
			return 0;
		}
		
		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {

			ViewHolderGoodsType holder;
			if (view == null || view instanceof TextView) {
				view = mInflater.inflate(R.layout.view_goods_type_item, null);
				holder = new ViewHolderGoodsType();
				holder.content = (TextView)view.findViewById(R.id.item_type_name);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolderGoodsType)view.getTag();
			}
			holder.content.setText(mSortTypes.get(pos).go_name);
			
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(typeDialog.isShowing()){
						typeDialog.dismiss();
					}
					// start_count is reset before the request is built because the same value is
					// sent and later tested in mHttpHandler to replace rather than append.
					start_count = "0";
					mSearchType = mSortTypes.get(pos).go_id;
					GetBranchGoodsEvent event = new GetBranchGoodsEvent(ShoppingBranchCertActivity.this, aid, moid, apid, cid, cps_id,"1",mSelectType,mSelectSubType,start_count,mSearchType,null);
				    event.setHandler(mHttpHandler);
				    ConnectionService.getInstance().addAction(event);
				}
		    });
			return view;
		}
	}
	/**
	 * Holder for the one-product rows of SHOW_TYPE_1 and SHOW_TYPE_3.
	 */
	class ViewHolder{
		RelativeLayout item1;
		
		PicImageView img1;
		
		TextView content1;
		
		TextView price1;
		TextView saleprice1;	
	}
	/**
	 * Holder for the two-product rows of SHOW_TYPE_2; fields ending in 1 are the left cell and
	 * those ending in 2 the right cell.
	 */
	class ViewHolder2{
		RelativeLayout item1;
		RelativeLayout item2;
		
		PicImageView img1;
		PicImageView img2;
		
		TextView content1;
		TextView content2;
		
		TextView price1;
		TextView price2;
		LinearLayout title1;
		LinearLayout title2;
		TextView saleprice1;
		TextView saleprice2;
	}
	/**
	 * Lays out mContentList according to showType, which the layout buttons change before
	 * notifying; getCount and getView must agree on the same mode.
	 */
	class StoreListAdapter extends BaseAdapter{
		
		Context mContext;
		LayoutInflater mInflater;
		int showType = 0;
		public StoreListAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		public void setShowType(int type){
			showType = type;
		}
		@Override
		public int getCount() {
			int length = 0;
			switch (showType) {
				case SHOW_TYPE_1:
					length = mContentList.size();
					break;
				case SHOW_TYPE_2:
					// Two products per row, rounded up. Example: 5 goods give 5/2 + 5%2 = 2 + 1 =
					// 3 rows, and the last row shows only item 4.
					length = (mContentList.size()/2) + mContentList.size()%2;
					break;
				case SHOW_TYPE_3:
					length = mContentList.size();
					break;
			}
			return length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View view, ViewGroup arg2) {
			ViewHolder holder;
			ViewHolder2 holder2;
			switch (showType) {
				case SHOW_TYPE_1:
					// A recycled view is reused only if its tag is the holder type this mode
					// needs; a view from another mode is inflated afresh.
					if(view == null || !(view.getTag() instanceof ViewHolder)){
						view = mInflater.inflate(R.layout.view_shop_item_view1, null);
						holder = new ViewHolder();
						holder.item1 = (RelativeLayout)view.findViewById(R.id.item_module1);
						holder.img1 = (PicImageView)view.findViewById(R.id.shop_item_img);
						holder.content1 = (TextView)view.findViewById(R.id.item_module_name1);
						holder.price1 = (TextView)view.findViewById(R.id.item_price);
						holder.saleprice1 = (TextView)view.findViewById(R.id.item_new_module_price1);
						// The old price is drawn struck through; the flag is set once when the row
						// is inflated and kept by reused rows.
						holder.price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						view.setTag(holder);
					}else{
						holder = (ViewHolder)view.getTag();
					}
					// Rows without an icon hide the image entirely, so a reused row never keeps
					// the previous product's picture.
					if(mContentList.get(pos).icon!=null&&!mContentList.get(pos).icon.equals("")){
						holder.img1.setVisibility(View.VISIBLE);
						holder.img1.setPic(mContentList.get(pos).icon);
					}
					else{
						holder.img1.setVisibility(View.GONE);
					}
					holder.content1.setText(mContentList.get(pos).title);
					holder.price1.setText(mContentList.get(pos).old_price);
					holder.saleprice1.setText(mContentList.get(pos).price);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The detail screen opens only when Utility.getTicketSwitch() returns
							// a value other than 3; otherwise the tap does nothing.
							if(Utility.getTicketSwitch()!=3){
								Intent intent = new Intent(mContext,BranchGoodsInfoActivity.class);
								intent.putExtra("goods", mContentList.get(pos));
								mContext.startActivity(intent);
							}
						}
					});
					break;
					
				case SHOW_TYPE_2:
					if(view == null || !(view.getTag() instanceof ViewHolder2)){
						view = mInflater.inflate(R.layout.view_shop_item_view2, null);
						holder2 = new ViewHolder2();
						holder2.item1 = (RelativeLayout)view.findViewById(R.id.type2_item_module1);
						holder2.img1 = (PicImageView)view.findViewById(R.id.type2_item_module_icon1);
						holder2.title1 = (LinearLayout)view.findViewById(R.id.type2_item_module_title_1);
						holder2.content1 = (TextView)view.findViewById(R.id.type2_item_module_name1);
						holder2.price1 = (TextView)view.findViewById(R.id.type2_item_module_price1);
						
						holder2.item2 = (RelativeLayout)view.findViewById(R.id.type2_item_module2);
						holder2.img2 = (PicImageView)view.findViewById(R.id.type2_item_module_icon2);
						holder2.title2 = (LinearLayout)view.findViewById(R.id.type2_item_module_title_2);
						holder2.content2 = (TextView)view.findViewById(R.id.type2_item_module_name2);
						holder2.price2 = (TextView)view.findViewById(R.id.type2_item_module_price2);
						holder2.saleprice1 = (TextView)view.findViewById(R.id.type2_commodity_module_sale_price1);
						holder2.saleprice2 = (TextView)view.findViewById(R.id.type2_commodity_module_sale_price2);
						holder2.price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						view.setTag(holder2);
					}else{
						holder2 = (ViewHolder2)view.getTag();
					}
					
					// Row pos holds items pos*2 and pos*2+1. Example: row 1 shows items 2 and 3.
					holder2.content1.setText(mContentList.get(pos*2).title);
					if(mContentList.get(pos*2).icon!=null&&!mContentList.get(pos*2).icon.equals("")){
						holder2.img1.setPic(mContentList.get(pos*2).icon);
					}else{
						// In this mode the image view stays visible and only its drawable is
						// cleared, keeping the two cells aligned.
						holder2.img1.mPic.setImageDrawable(null);
					}
					holder2.price1.setText(mContentList.get(pos*2).old_price);
					holder2.saleprice1.setText(mContentList.get(pos*2).price);
				holder2.item1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(Utility.getTicketSwitch()!=3){
							Intent intent = new Intent(mContext,BranchGoodsInfoActivity.class);
							intent.putExtra("goods", mContentList.get(pos*2));
							mContext.startActivity(intent);
						}
					}
				});
					// The right cell is filled only when item pos*2+1 exists. Example: with 5
					// goods, row 2 asks for item 5, which is past the end.
					if(pos*2 +1 < mContentList.size()){//判斷是否有第二個小圖
						holder2.item2.setVisibility(View.VISIBLE);
						holder2.content2.setText(mContentList.get(pos*2 +1).title);
						if(mContentList.get(pos*2 +1).icon!=null&&!mContentList.get(pos*2 +1).icon.equals("")){
							holder2.img2.setPic(mContentList.get(pos*2 +1).icon);
						}else{
							holder2.img2.mPic.setImageDrawable(null);
						}
						holder2.price2.setText(mContentList.get(pos*2 +1).old_price);
						holder2.saleprice2.setText(mContentList.get(pos*2 +1).price);
						holder2.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						holder2.item2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v){
								if(Utility.getTicketSwitch()!=3){
									Intent intent = new Intent(mContext,BranchGoodsInfoActivity.class);
									intent.putExtra("goods", mContentList.get(pos*2 +1));
									mContext.startActivity(intent);
								}
							}
						});
					}else{//如沒有則隱藏
						// INVISIBLE rather than GONE keeps the empty cell's space, so the left
						// cell keeps its width in the last row.
						holder2.item2.setVisibility(View.INVISIBLE);
					}
					break;
	case SHOW_TYPE_3:
		// Same holder and binding as SHOW_TYPE_1 with its own layout, but the click is attached to
		// item1 instead of the whole row.
		if(view == null || !(view.getTag() instanceof ViewHolder)){
			view = mInflater.inflate(R.layout.view_shop_item_view3, null);
			holder = new ViewHolder();
			holder.item1 = (RelativeLayout)view.findViewById(R.id.item_module1);
			holder.img1 = (PicImageView)view.findViewById(R.id.shop_item_img);
			holder.content1 = (TextView)view.findViewById(R.id.item_module_name1);
			holder.price1 = (TextView)view.findViewById(R.id.item_price);
			holder.saleprice1 = (TextView)view.findViewById(R.id.item_new_module_price1);
			holder.price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		if(mContentList.get(pos).icon!=null&&!mContentList.get(pos).icon.equals("")){
			holder.img1.setVisibility(View.VISIBLE);
			holder.img1.setPic(mContentList.get(pos).icon);
		}
		else{
			holder.img1.setVisibility(View.GONE);
		}
		holder.content1.setText(mContentList.get(pos).title);
		holder.price1.setText(mContentList.get(pos).old_price);
		holder.saleprice1.setText(mContentList.get(pos).price);
		holder.item1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Utility.getTicketSwitch()!=3){
					Intent intent = new Intent(mContext,BranchGoodsInfoActivity.class);
					intent.putExtra("goods", mContentList.get(pos));
					mContext.startActivity(intent);
				}
			}
		});
		break;
			}

			return view;
		}

	}
	
	/**
	 * Replies are routed by the class name of the event that produced them. Only what SUCCESS is
	 * parsed; other codes leave the lists unchanged.
	 */
	EventHandler mHttpHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			    // A goods page: on SUCCESS the XML reply is parsed and each list element becomes
			    // one BranchGoodsObject.
			    if(getClassName(msg).equals(GetBranchGoodsEvent.class.getName())){
			    	switch (msg.what) {
			    		case ConnectionEvent.SUCCESS:
			    			DocumentBuilderFactory dbf = DocumentBuilderFactory .newInstance();
									try {
										DocumentBuilder db = dbf.newDocumentBuilder();
										// The reply string is re-encoded as UTF-8 bytes for the
										// parser; a parse error is only printed, leaving the list
										// as it was.
										Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
										Element root = doc.getDocumentElement();
										
										NodeList temp = root.getElementsByTagName("list");
										// Offset "0" marks a fresh query (first load, category or
										// sort change), so the old goods are dropped; any other
										// offset appends the page.
										if(start_count.equals("0")){
											if(!mContentList.isEmpty()){
												mContentList.clear();
											}
										}
										// All three lists scroll to the top and end their refresh
										// indicators, whichever one is visible.
										mylistviewType1.setSelection(0);
										mylistviewType2.setSelection(0);
										mylistviewType3.setSelection(0);
										mylistviewType1.onRefreshComplete();
										mylistviewType2.onRefreshComplete();
										mylistviewType3.onRefreshComplete();
										
										for (int i=0; i<temp.getLength(); i++) {
											Element tempElement =(Element) temp.item(i);
											BranchGoodsObject obj = new BranchGoodsObject();
											obj.setGoodsData(tempElement.getChildNodes());
											mContentList.add(obj);

											BelleRoLog.e("count: " + temp.getLength());
										}
										int show_count = 0;
									    // The first count element gives the number of goods in
									    // this reply and the first page element gives the page
									    // size; both are read as integers.
									    if(root.getElementsByTagName("count")!=null){
									    	 Element tempElement =(Element)root.getElementsByTagName("count").item(0);
									    	 show_count = Integer.valueOf(tempElement.getFirstChild().getNodeValue());
											}
									    int count_page = 0;
									    if(root.getElementsByTagName("page")!=null){
									    	 Element tempElement =(Element)root.getElementsByTagName("page").item(0);
									    	 count_page = Integer.valueOf(tempElement.getFirstChild().getNodeValue());
									    }
									    // A reply shorter than a page means there is nothing more
									    // to load, so pulling is turned off on all lists. Example:
									    // page 20, count 12 turns it off; count 20 keeps it on.
									    if(show_count < count_page){//不顯示更多
									    	mylistviewType1.setRefreshable(false);
									    	mylistviewType2.setRefreshable(false);
									    	mylistviewType3.setRefreshable(false);
									    }else{
									    	mylistviewType1.setRefreshable(true);
									    	mylistviewType2.setRefreshable(true);
									    	mylistviewType3.setRefreshable(true);
									    }
									    // Advances the offset by the returned count. Example: "0"
									    // plus 20 gives "20", so the next pull requests from item
									    // 20 and appends.
									    int temp_start = Integer.valueOf(start_count);
									    temp_start += show_count;
									    start_count = Integer.toString(temp_start);
										// Notified only after the list and offset are updated, so
										// the adapter never counts a half-filled list.
										mStoreListAdapter.notifyDataSetChanged();
		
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
			    else if(getClassName(msg).equals(GetNewShopcartMsgEvent.class.getName())){
			    	// Cart message: only the first message element is used, and it is stored and
			    	// handed to the drawer; without one, the previous text stays.
			    	switch (msg.what) {
			    		case ConnectionEvent.SUCCESS:
			    			DocumentBuilderFactory dbf2 = DocumentBuilderFactory .newInstance();
									try {
										DocumentBuilder db = dbf2.newDocumentBuilder();
										Document doc = db.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
										Element root = doc.getDocumentElement();
										NodeList temp = root.getElementsByTagName("message");
										BelleRoLog.e("in: " );
											if(temp.getLength()>0){
												Element tempElement =(Element)temp.item(0);
												BelleRoLog.e("message: " +   tempElement.getFirstChild().getNodeValue());
												mCart_Message = tempElement.getFirstChild().getNodeValue();
												mShoppingCert.setCertMessage(mCart_Message);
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
			    else if(getClassName(msg).equals(GetSortEvent.class.getName())){
			    	// Sort options are appended with no notify; SortAdapter reads the size when
			    	// the sort dialog is next opened.
			    	switch (msg.what) {
			    		case ConnectionEvent.SUCCESS:
			    			DocumentBuilderFactory dbf3 = DocumentBuilderFactory .newInstance();
									try {
										DocumentBuilder db3 = dbf3.newDocumentBuilder();
										Document doc = db3.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
										Element root = doc.getDocumentElement();
										
										NodeList temp = root.getElementsByTagName("list");
										for (int i=0; i<temp.getLength(); i++) {
											Element tempElement =(Element)temp.item(i);
											GoodsSortObject obj = new GoodsSortObject();
											obj.setSortData(tempElement.getChildNodes());
											mSortTypes.add(obj);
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
			    else if(getClassName(msg).equals(GetBranchGoodsTypeEvent.class.getName())){
			    	// Category tree: each first element is passed whole to BranchGoodsTypeObject,
			    	// which builds the first-level entry and its subList.
			    	switch (msg.what) {
			    		case ConnectionEvent.SUCCESS:
			    			DocumentBuilderFactory dbf3 = DocumentBuilderFactory .newInstance();
									try {
										DocumentBuilder db3 = dbf3.newDocumentBuilder();
										Document doc = db3.parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"))));
										Element root = doc.getDocumentElement();
										
										// Entries are appended to mGoodsTypes, and mTypeHandler
										// reads that list each time the category dialog opens.
										NodeList temp = root.getElementsByTagName("first");
										for (int i=0; i<temp.getLength(); i++) {
												Element tempElement =(Element)temp.item(i);
												BranchGoodsTypeObject obj = new BranchGoodsTypeObject();
												obj.setGoodsData(tempElement);
												mGoodsTypes.add(obj);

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
}
