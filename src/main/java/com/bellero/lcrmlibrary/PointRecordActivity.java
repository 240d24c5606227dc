/*
 * Shows the user's point records in a paged list. onCreate takes the "module" extra and queues a
 * GetPointRecordEvent with its moid and apid, the stored user's m_id and the offset in start. The
 * refresh listener queues the same request with the current offset. The handler appends each
 * returned item to mPoints, switches between the no-data and record layouts, advances start by the
 * number of items received, and turns refreshing off when a reply holds fewer items than the page
 * value. PointAdapter renders mPoints directly, and tapping a row opens PointDetailActivity with
 * that record's p_id.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetPointRecordEvent;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.object.PointObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.bellero.lcrmlibrary.view.RefreshListView;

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

public class PointRecordActivity extends Activity {

	private Context mContext;
	private LinearLayout mRecordLayout;
	private RelativeLayout mNoDataLayout;
	private TextView mMessage;
	private RefreshListView mListView;
	private PointAdapter mAdapter;
	private RelativeLayout mBtnBack;
	
	/**
	 * Items from every reply are appended and nothing clears the list, so each refresh adds to
	 * what is already shown.
	 */
	private List<PointObject> mPoints = new ArrayList<PointObject>();
	/**
	 * Offset of the next record to request, kept as a decimal string. For example, "0" becomes
	 * "10" after a reply with 10 items.
	 */
	private String start = "0";

	/**
	 * Copied from the module extra so refresh requests and row taps can reuse the ids; both stay
	 * null when the extra is absent.
	 */
	private String mMoid;
	private String mApid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_point_record);
		mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
		mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		mRecordLayout = (LinearLayout) findViewById(R.id.data_layout);
		mListView = (RefreshListView) findViewById(R.id.point_list);
		mMessage = (TextView) findViewById(R.id.message);
		mAdapter = new PointAdapter(this);
		// The no-data layout shows until a reply with items arrives.
		mNoDataLayout.setVisibility(View.VISIBLE);
		mRecordLayout.setVisibility(View.GONE);
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		
		if (getIntent().getSerializableExtra("module") != null) {
			MemberModuleObject module = (MemberModuleObject) getIntent().getSerializableExtra("module");
			// m_id comes from the account that LCRMUtility stored, the one saved at login.
			GetPointRecordEvent event = new GetPointRecordEvent(mContext, module.moid, module.apid, LCRMUtility.getUserAccount(mContext).m_id,start);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
			mMoid = module.moid;
			mApid = module.apid;
		}

		mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Uses the current start, so each refresh asks for the records after the ones
				// already loaded rather than reloading from zero.
				GetPointRecordEvent event = new GetPointRecordEvent(mContext, mMoid, mApid, LCRMUtility.getUserAccount(mContext).m_id,start);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent(PointRecordActivity.this, PointDetailActivity.class);
				intent.putExtra("moid", mMoid);
				intent.putExtra("apid", mApid);
				// The tap position is used directly as an index into mPoints.
				intent.putExtra("p_id", mPoints.get(pos).p_id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	EventHandler mHandler = new EventHandler() {
		
		public void dispatchMessage(Message msg) {
			
			if(getClassName(msg).equals(GetPointRecordEvent.class.getName())){
				
				if(msg.what == ConnectionEvent.SUCCESS){
					
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					
					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
						Document document = builder.parse(is);
						Element root = document.getDocumentElement();
						
						NodeList list = root.getElementsByTagName("list");
						
						// Each list element becomes one PointObject appended after the existing
						// ones.
						for(int i=0; i<list.getLength(); i++){
							Element node = (Element) list.item(i);
							PointObject object = new PointObject();
							object.setDatas(node.getChildNodes());
							mPoints.add(object);
						}
						
						// The layout choice uses the total accumulated in mPoints, not just this
						// reply's items.
						if(mPoints.size()>0){
							mNoDataLayout.setVisibility(View.GONE);
							mRecordLayout.setVisibility(View.VISIBLE);
						}else{
							mNoDataLayout.setVisibility(View.VISIBLE);
							mRecordLayout.setVisibility(View.GONE);
						}
						
						NodeList result = root.getElementsByTagName("statusCode");
						Element statusCode = (Element) result.item(0);
						String status = statusCode.getFirstChild().getNodeValue();
						// A status of "S401" forces the no-data layout and shows the reply's
						// message text, even if earlier replies loaded records.
						if(status.equals("S401")){
							NodeList messageNode = root.getElementsByTagName("message");
							Element messageElement = (Element)messageNode.item(0);
							String message = messageElement.getFirstChild().getNodeValue();
							
							mNoDataLayout.setVisibility(View.VISIBLE);
							mRecordLayout.setVisibility(View.GONE);
							mMessage.setText(message);
						}
						mListView.onRefreshComplete();
						int listCount = list.getLength();
						
						
						// If the page element is missing or not a number, page stays 0. Then
						// listCount < 0 is never true, and refreshing stays on.
						int page = 0;
						try{
							NodeList pageNode = root.getElementsByTagName("page");
							Element pageElement = (Element)pageNode.item(0);
							String pageStr = pageElement.getFirstChild().getNodeValue();
							page = Integer.valueOf(pageStr);
						}catch(Exception e){
							
						}
						
						// fewer items than a full page means there is nothing more to load
						if(listCount < page){
							mListView.setRefreshable(false);
						}else{
							mListView.setRefreshable(true);
						}
						int startInt = Integer.valueOf(start);
						startInt = startInt + listCount;
						start = Integer.toString(startInt);
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
					// Runs even after a parse error, because it sits outside the try.
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};

	class PointAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;

		public PointAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count comes straight from the shared mPoints list, so it changes whenever
			// the handler appends.
			return mPoints.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is given. The ViewHolder in the tag
			// saves repeating the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_point_record_item, null);
				holder = new ViewHolder();
				holder.date = (TextView) convertView.findViewById(R.id.point_date);
				holder.event = (TextView) convertView.findViewById(R.id.point_title);
				holder.point = (TextView) convertView.findViewById(R.id.point_point);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.date.setText(mPoints.get(position).date);
			holder.event.setText(mPoints.get(position).event);
			// A calculate value of "1" shows the points in red with a minus sign (points "50"
			// shows as "-50"); any other value shows green with a plus.
			if(mPoints.get(position).calculate.equals("1")){
				Resources resource = mContext.getResources();
				holder.point.setTextColor(resource.getColor(R.color.point_record_red));
				holder.point.setText("-"+mPoints.get(position).points);
			}else{
				Resources resource = mContext.getResources();
				holder.point.setTextColor(resource.getColor(R.color.point_record_green));
				holder.point.setText("+"+mPoints.get(position).points);
			}
			holder.arrow.setImageResource(R.drawable.ic_arrow);

			return convertView;
		}

	}

	/**
	 * Holds one row's views so a recycled row can be refilled without looking them up again.
	 */
	class ViewHolder {
		public TextView date;
		public TextView event;
		public TextView point;
		public ImageView arrow;
	}
}
