/*
 * Shows the signed-in member's name, points, level badge and photo above a list of module rows,
 * and each row opens another screen chosen by its module id. The account arrives as the "account"
 * extra. onCreate draws it and asks ConnectionService for the module list, and every onResume asks
 * for the photo reply again. Replies come back through mHandler, which parses the XML and then
 * either saves the refreshed account through LCRMUtility and redraws, or fills mModule and hands
 * it to ModuleAdapter. onClick handles the logout, close and card buttons.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberModuleEvent;
import com.bellero.lcrm.connection.event.GetMessageNotifyListEvent;
import com.bellero.lcrm.connection.event.GetPhotoEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.EventObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.object.MemberNotifyInfoObject;
import com.bellero.lcrmlibrary.pic.PicImageView;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.bellero.lcrmlibrary.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class MemberActivity extends Activity implements OnClickListener{
	
	private MyListView mAllModuleList;
	private TextView mLVText;
	private TextView mMemberName;
	private TextView mMenmerPoint;
	private CircleImageView mUserImage;
	private ImageView mBadge;
	
	private Button mBtnLogout;
	private ScrollView mMemberLayout;
	private Context mContext;
	
	private ModuleAdapter mAdapter;
	/**
	 * Filled by the module reply and handed to mAdapter by reference, so the adapter reads this
	 * same list.
	 */
	private List<MemberModuleObject> mModule = new ArrayList<MemberModuleObject>();
	/**
	 * Rebuilt on each successful notify-list reply, and cleared first so entries from earlier
	 * replies never pile up.
	 */
	private List<MemberNotifyInfoObject> mNotifyList = new ArrayList<MemberNotifyInfoObject>();
	private List<EventObject> mEventHotList = new ArrayList<EventObject>();
	private List<EventObject> mEventList = new ArrayList<EventObject>();
	
	
	/**
	 * Starts as the intent extra and is replaced by the stored copy after each photo reply;
	 * updateUserInfo reads this field.
	 */
	private AccountObject mAccount;
	private ImageView mBtnCard;
	private ImageView mBtnClose;
	
	/**
	 * One handler serves three request types and routes each reply by the class name of the event
	 * that sent it. Only replies whose what is SUCCESS are parsed; any other code is dropped without
	 * effect.
	 */
	EventHandler mHandler = new EventHandler(){
		// Each branch first finds which request the reply belongs to through getClassName(msg),
		// then reads msg.obj as an XML String encoded to UTF-8 bytes.
		@Override
		public void dispatchMessage(Message msg) {

			if(getClassName(msg).equals(GetPhotoEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS){
					DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
					AccountObject account = new AccountObject();
					Element element_module = null;
					try {
						DocumentBuilder builder = domFactory.newDocumentBuilder();
						InputStream is = new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"));
						Document doc = builder.parse(new InputSource(is));
						Element rootEl = doc.getDocumentElement();
						// Only the first get_photo element is read, and its children fill the new
						// account.
						NodeList modules = rootEl.getElementsByTagName("get_photo");
						element_module = (Element) modules.item(0);
						account.setDatas(element_module.getChildNodes());

						// These five values are copied from the current account rather than read
						// from the reply, so saving the new object does not lose them.
						account.account = mAccount.account;
						account.barcode = mAccount.barcode;
						account.qrcode = mAccount.qrcode;
						account.usertoken = mAccount.usertoken;
						account.card_num = mAccount.card_num;
						
						account.setAccountDetailObject(element_module);
						// Saves first and then reloads from storage, so mAccount matches what
						// other screens get from LCRMUtility.getUserAccount.
						LCRMUtility.setUserAccount(mContext, account);
						mAccount = LCRMUtility.getUserAccount(MemberActivity.this);
						updateUserInfo();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			}
			else if(getClassName(msg).equals(GetMemberModuleEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS){
					DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder builder = domFactory.newDocumentBuilder();
						InputStream is = new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"));
						Document doc = builder.parse(new InputSource(is));
						Element rootEl = doc.getDocumentElement();
						NodeList modules = rootEl.getElementsByTagName("list");
						// Clearing before the refill keeps repeated replies from doubling the
						// list; a reply with no list elements leaves it empty and skips the
						// adapter refresh below.
						if(!mModule.isEmpty())
							mModule.clear();
						if(modules.getLength()>0){
							for(int i = 0 ; i < modules.getLength() ; i++){
								MemberModuleObject module = new MemberModuleObject();
								module.setDatas(modules.item(i).getChildNodes());
								mModule.add(module);
							}
							// Passes the list by reference, so any later clear here also empties
							// the adapter's data.
							mAdapter.setModules(mModule);
							mAdapter.notifyDataSetChanged();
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
			}
			else if(getClassName(msg).equals(GetMessageNotifyListEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS){
					DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
					try {
						DocumentBuilder builder = domFactory.newDocumentBuilder();
						InputStream is = new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"));
						Document doc = builder.parse(new InputSource(is));
						Element rootEl = doc.getDocumentElement();
						NodeList modules = rootEl.getElementsByTagName("list");
						if(!mNotifyList.isEmpty())
							mNotifyList.clear();
						if(modules.getLength()>0){
							for(int i = 0 ; i < modules.getLength() ; i++){
								Element module = (Element) modules.item(i);
								MemberNotifyInfoObject notify = new MemberNotifyInfoObject();
								notify.setDatas(module.getChildNodes());
								mNotifyList.add(notify);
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
			}
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		
		mContext = this;
		
		mBtnLogout = (Button) this.findViewById(R.id.btn_logout);		
		mBtnCard = (ImageView) this.findViewById(R.id.btn_card);
		mBtnClose = (ImageView) this.findViewById(R.id.btn_close);
		mMemberName = (TextView) this.findViewById(R.id.nameText);
		mMenmerPoint = (TextView) this.findViewById(R.id.member_point);
		mUserImage = (CircleImageView) this.findViewById(R.id.member_picIV);
		mBadge = (ImageView) this.findViewById(R.id.member_badge);
		mLVText = (TextView) this.findViewById(R.id.member_badge_title);
		mAllModuleList = (MyListView) this.findViewById(R.id.module_list);
		mMemberLayout = (ScrollView) this.findViewById(R.id.user_info_layout);
		
		mBtnLogout.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mBtnCard.setOnClickListener(this);
		mMemberLayout.setVisibility(View.VISIBLE);
		
		
		// The caller must supply a Serializable AccountObject under "account", because onResume
		// reads mAccount.card_num.
		mAccount = (AccountObject) this.getIntent().getSerializableExtra("account");
		
		// Draws the passed account at once, before the network refresh started in onResume
		// arrives.
		updateUserInfo();
			
		// The adapter holds an empty list until the module reply calls setModules.
		mAdapter = new ModuleAdapter(this);
		mAllModuleList.setAdapter(mAdapter);
		
		// The module list is requested once per creation, while the photo request below repeats on
		// every resume.
		GetMemberModuleEvent getModule = new GetMemberModuleEvent(this);
		getModule.setHandler(mHandler);
		ConnectionService.getInstance().addAction(getModule);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume, so coming back from a child screen reloads the profile for this
		// card number.
		GetPhotoEvent photoEvent = new GetPhotoEvent(this, mAccount.card_num);
		photoEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(photoEvent);

		
	}
	
	/**
	 * Copies the text fields and loads the badge and photo through Picasso when their URLs are
	 * non-empty; it does nothing while mAccount is null.
	 */
	private void updateUserInfo(){
				
		if(mAccount != null){
			mMemberName.setText(mAccount.name);
			mMenmerPoint.setText(mAccount.points);
			mLVText.setText(mAccount.level);
			
			// level_icon and photo must be non-null; an empty string skips the load and leaves the
			// image the view already shows.
			if(!mAccount.level_icon.equals(""))
				Picasso.with(this).load(mAccount.level_icon).into(mBadge);
			
			if(!mAccount.photo.equals(""))
				Picasso.with(this).load(mAccount.photo).into(mUserImage);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = null;
		// Returns RESULT_OK with no data Intent.
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		super.onBackPressed();
	}
	

	@Override
	public void onClick(View v) {
		// Logout clears the stored account and the Facebook session before closing; unlike the
		// close path, it sets no result.
		if(v.getId() == R.id.btn_logout){
			LCRMUtility.setUserAccount(this, null);
			LoginManager.getInstance().logOut();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			finish();
		}
		else if(v.getId() == R.id.btn_back 
				|| v.getId() == R.id.btn_close){
			Intent intent = null;
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
		else if(v.getId() == R.id.btn_card){
			// Passes mAccount under the same "account" key this screen reads.
			Intent qrCode = new Intent(this,QrCodeActivity.class);
			qrCode.putExtra("account", mAccount);
			this.startActivity(qrCode);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}

	
	/**
	 * Each row binds a title, an icon and a click listener built from the module at that position.
	 */
	class ModuleAdapter extends BaseAdapter{
		
		Context mContext;
		LayoutInflater mInflater;
		
		List<MemberModuleObject> mModuleList = new ArrayList<MemberModuleObject>();
		
		public ModuleAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		public void setModules(List<MemberModuleObject> moduleList){
			mModuleList = moduleList;
		}
		
		@Override
		public int getCount() {
			return mModuleList.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			
			// A recycled TextView carries no holder tag, so it is handled like a missing view and
			// a fresh row is inflated.
			if(convertView == null || convertView instanceof TextView){
				convertView = mInflater.inflate(R.layout.view_module_list_item, null);
				
				holder = new ViewHolder();
				
				holder.module_1 = (LinearLayout)convertView.findViewById(R.id.module_layout);
				holder.name_1 = (TextView)convertView.findViewById(R.id.title);
				holder.icon_1 = (PicImageView)convertView.findViewById(R.id.icon);
				
				
				convertView.setTag(holder);
			}
			else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.name_1.setText(mModuleList.get(position).title);
			holder.icon_1.setPic(mModuleList.get(position).icon);
			// A new listener is attached on every bind, so a recycled row opens the module now at
			// its position.
			holder.module_1.setOnClickListener(new ItemClickListener(mModuleList.get(position)));

			return convertView;
		}
		
		class ViewHolder {
			LinearLayout module_1;
	    	TextView name_1;
	    	PicImageView icon_1;
	    }
	}
	
	/**
	 * Chooses the target screen from the module id and passes the module as the "module" extra.
	 */
	class ItemClickListener implements OnClickListener{

		int mMoid;
		MemberModuleObject mModule;
		
		public ItemClickListener(MemberModuleObject module){
			// moid must parse as an int; a non-numeric value throws NumberFormatException when
			// getView builds the listener, not at click time.
			mMoid = Integer.parseInt(module.moid);
			mModule = module;
		}
		
		@Override
		public void onClick(View v) {
			// Ids 1 to 5 slide in from the left into fixed screens, and 6 and every other id open
			// WebviewActivity with the member id. For example, moid "4" opens PointRecordActivity,
			// while "9" falls to default.
			switch(mMoid){
			case 1://公告
				Intent intent = new Intent(MemberActivity.this,MemberNotifyListActivity.class);
				intent.putExtra("module", mModule);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2://修改方式
				intent = new Intent(MemberActivity.this,MemberEditSelectActivity.class);
				intent.putExtra("module", mModule);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 3:
				intent = new Intent(MemberActivity.this,ConnectionActivity.class);
				intent.putExtra("module", mModule);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 4://點數記錄
				intent = new Intent(MemberActivity.this,PointRecordActivity.class);
				intent.putExtra("module", mModule);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 5://會員資料
				intent = new Intent(MemberActivity.this,MemberInfoActivity.class);
				intent.putExtra("module", mModule);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 6:
				intent = new Intent(MemberActivity.this,WebviewActivity.class);
				intent.putExtra("module", mModule);
				// m_id comes from the stored account rather than mAccount.
				intent.putExtra("mid", LCRMUtility.getUserAccount(mContext).m_id);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
			default:
				intent = new Intent(MemberActivity.this,WebviewActivity.class);
				intent.putExtra("module", mModule);
				intent.putExtra("mid", LCRMUtility.getUserAccount(mContext).m_id);
				MemberActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				break;
			}
		}
		
	}
	
}
