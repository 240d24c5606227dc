/*
 * Lists the functions of one member module as rows with a type icon and an on/off status, and
 * opens the matching screen when a row is tapped. The "module" extra supplies moid and apid. Each
 * onResume sends GetMemberFunctionEvent with them and the stored member id, and mHandler rebuilds
 * mFunction from the XML reply. FunctionAdapter reads mFunction directly, so after a reply only
 * notifyDataSetChanged is needed. Leaving through the system back key or the back control may also
 * clear the stored login.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberFunctionEvent;
import com.bellero.lcrm.object.MemberFunctionObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class MemberEditSelectActivity extends Activity implements OnClickListener{
	
	private RelativeLayout mBtnBack;
	private ListView mFunctions;
	/**
	 * Both stay null when no module extra was passed, and are sent in the request as they are.
	 */
	private String mMoid;
	private String mApid;
	
	private Context mContext;
	private MemberModuleObject mModule;
	/**
	 * Shared with FunctionAdapter and the item click listener; list view positions index straight
	 * into it.
	 */
	private List<MemberFunctionObject> mFunction = new ArrayList<MemberFunctionObject>();
	
	private FunctionAdapter mAdapter;
	
	EventHandler mHandler = new EventHandler(){
		@SuppressWarnings("deprecation")
		@Override
		public void dispatchMessage(Message msg) {
			if(getClassName(msg).equals(GetMemberFunctionEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS){
					DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
					
					try {
						DocumentBuilder builder = domFactory.newDocumentBuilder();
						InputStream is = new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8"));
						Document doc = builder.parse(new InputSource(is));
						Element rootEl = doc.getDocumentElement();
						NodeList functionList = rootEl.getElementsByTagName("list");
						// Cleared every time, so a reply with no list elements empties the screen.
						mFunction.clear();
						for(int i = 0 ; i < functionList.getLength() ; i++){
							Element element = (Element) functionList.item(i);
							MemberFunctionObject function = new MemberFunctionObject();
							function.setDatas(element.getChildNodes());
							mFunction.add(function);
						}
						
						// Must come after the rebuild, because the adapter keeps no copy of its
						// own.
						mAdapter.notifyDataSetChanged();
						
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
	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_member_select);
		
		mBtnBack = (RelativeLayout) this.findViewById(R.id.btn_back);
		mFunctions = (ListView)this.findViewById(R.id.function_list);
		mAdapter = new FunctionAdapter(mContext);
		mFunctions.setAdapter(mAdapter);
		
		mBtnBack.setOnClickListener(this);
		
		// Without the extra, mModule stays null and types 1 and 4 pass a null "module" extra.
		if(this.getIntent().getSerializableExtra("module") != null){
			mModule = (MemberModuleObject)
					this.getIntent().getSerializableExtra("module");
			mMoid = mModule.moid;
			mApid = mModule.apid;
		}
		mFunctions.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {
				// type selects the screen: 1 (edit info) and 4 (change password) take the module,
				// 2 takes the stored email and 3 the stored phone; other types do nothing.
				if(mFunction.get(location).type.equals("1")){
					Intent intent = new Intent(MemberEditSelectActivity.this,MemberInfoEditActivity.class);
					intent.putExtra("module", mModule);
					MemberEditSelectActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(mFunction.get(location).type.equals("2")){
					Intent intent = new Intent(mContext,EmailVerifyActivity.class);
					intent.putExtra("email", LCRMUtility.getUserAccount(mContext).email);
					MemberEditSelectActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(mFunction.get(location).type.equals("3")){
					Intent intent = new Intent(mContext,SMSVerifyActivity.class);
					intent.putExtra("phone", LCRMUtility.getUserAccount(mContext).phone);
					MemberEditSelectActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(mFunction.get(location).type.equals("4")){
					Intent intent = new Intent(mContext,ChangePWActivity.class);
					intent.putExtra("module", mModule);
					MemberEditSelectActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when there is no stored account, so the list keeps what it last showed. Sent
		// again on each resume, so coming back from a child screen fetches fresh status values.
		if(LCRMUtility.getUserAccount(mContext) != null){
			GetMemberFunctionEvent event = new GetMemberFunctionEvent(this,mMoid,mApid,LCRMUtility.getUserAccount(mContext).m_id);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If either cert_enable or field_check is "0", the stored account and the Facebook session
		// are dropped on leaving. For example, cert_enable "1" with field_check "0" still logs
		// out.
		if(LCRMUtility.getUserAccount(mContext) != null){
			if(LCRMUtility.getUserAccount(mContext).cert_enable.equals("0")
					|| LCRMUtility.getUserAccount(mContext).field_check.equals("0")){
				LCRMUtility.setUserAccount(mContext, null);
				LoginManager.getInstance().logOut();
			}
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Applies the same logout check as onBackPressed to the on-screen back control.
		if(v.getId() == R.id.btn_back){
			if(LCRMUtility.getUserAccount(mContext) != null){
				if(LCRMUtility.getUserAccount(mContext).cert_enable.equals("0")
						|| LCRMUtility.getUserAccount(mContext).field_check.equals("0")){
					LCRMUtility.setUserAccount(mContext, null);
					LoginManager.getInstance().logOut();
				}
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		else if (v.getId() == R.id.btn_edit_info){
			Intent intent = new Intent(MemberEditSelectActivity.this,MemberInfoEditActivity.class);
			startActivity(intent);
		}
		else if(v.getId() == R.id.btn_email_verify){
		}
		else if (v.getId() == R.id.btn_sns_verify){
		}
	}
	
	class FunctionAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private Context mContext;
		
		public FunctionAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			return mFunction.size();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_member_function_item, null);
				holder = new ViewHolder();
				holder.background = (ImageView) convertView.findViewById(R.id.bg_info);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_info);
				holder.status = (ImageView) convertView.findViewById(R.id.status_info);
				holder.title = (TextView) convertView.findViewById(R.id.title_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			
			holder.title.setText(mFunction.get(position).title);
			// Visibility is reset on every bind because a recycled row may have been hidden by the
			// else branch below.
			holder.status.setVisibility(View.VISIBLE);
			// A status of "1" shows the selected state, "0" the unselected one, and any other
			// value hides the marker.
			if(mFunction.get(position).status.equals("1")){
				holder.status.setSelected(true);
			}
			else if (mFunction.get(position).status.equals("0")){
				holder.status.setSelected(false);
			}
			else{
				holder.status.setVisibility(View.GONE);
			}
			
			// The icon is picked from the same type codes the click listener uses.
			if(mFunction.get(position).type.equals("1")){
				holder.icon.setImageResource(R.drawable.attest_manually);
			}
			else if(mFunction.get(position).type.equals("2")){
				holder.icon.setImageResource(R.drawable.attest_email);
			}
			else if(mFunction.get(position).type.equals("3")){
				holder.icon.setImageResource(R.drawable.attest_phone);
			}
			else if(mFunction.get(position).type.equals("4")){
				holder.icon.setImageResource(R.drawable.attest_password);
			}
			
			return convertView;

		}
		
		class ViewHolder {
	    	ImageView background;
	    	ImageView icon;
	    	ImageView status;
	    	TextView title;
	    }
		
	}

}
