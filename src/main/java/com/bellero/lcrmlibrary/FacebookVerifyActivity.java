/*
 * Builds a registration form at runtime from a field list the server returns, then submits the
 * entered values together with an account and password taken from the launching Intent. onCreate
 * queues a RequireMemberFieldEvent, and its reply, handled in mHandler, inflates one view per
 * field into mDataLayout and records each field with its view in mRegisterData. Picker fields
 * share one Dialog whose list is fed by ItemAdapter (date parts), SelectItemAdapter (choice items)
 * or the shared AreaItemAdapter. Area fields load their state, city and area lists through chained
 * GetSystemMapEvent replies that keep mLocalData current. The send button runs checkRegisterData,
 * which fills registerData, then queues a RegisterEvent whose reply uses the certification type
 * read earlier to pick the next verification screen or to finish with RESULT_OK.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetSystemMapEvent;
import com.bellero.lcrm.connection.event.RegisterEvent;
import com.bellero.lcrm.connection.event.RequireMemberFieldEvent;
import com.bellero.lcrm.object.MapObject;
import com.bellero.lcrm.object.RegisterRequireFieldObject;
import com.bellero.lcrm.object.RegitserItemObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FacebookVerifyActivity extends Activity {
	/**
	 * Intent extra keys; onCreate reads the account and password under these keys, and the send
	 * button appends them after the form fields.
	 */
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	/**
	 * One dialog serves every picker. Each opening listener replaces its content view with a fresh
	 * list before show, and each adapter's item click dismisses it.
	 */
	private Dialog mSelectDialog;
	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout mInfo;
	private RelativeLayout mRegister;
	private LinearLayout mDataLayout;
	private ImageView mClose;
	/**
	 * Year, month and day choices, filled on the first date field and shared by the adapters of
	 * every later date field.
	 */
	private List<String> yearList = new ArrayList<>();
	private List<String> monthList = new ArrayList<>();
	private List<String> dayList = new ArrayList<>();
	/**
	 * Maps each field definition to its inflated view; checkRegisterData walks this map to read
	 * each field's current input, so HashMap iteration order decides the order of the submitted
	 * values.
	 */
	private Map<RegisterRequireFieldObject, View> mRegisterData = new HashMap<RegisterRequireFieldObject, View>();
	/**
	 * Maps field_id to the value gathered by checkRegisterData; the send button reads it to build
	 * the submitted id and value strings.
	 */
	private Map<String, String> registerData = new HashMap<String, String>();
	/**
	 * State, city and area lists loaded by GetSystemMapEvent replies. The state and city lists are
	 * only appended to, while the area list is cleared before each refill.
	 */
	private List<MapObject> mStateObjs = new ArrayList<>();
	private List<MapObject> mCityObjs = new ArrayList<>();
	private List<MapObject> mAreaObjs = new ArrayList<>();
	/**
	 * View of the area (type 7) field, kept so map replies and AreaItemAdapter can update its
	 * labels; it stays null when the form has no such field.
	 */
	private View mTmpView;
	/**
	 * Single area adapter shared by the city and zone pickers; setData points it at the city or
	 * area list just before each dialog is shown.
	 */
	private AreaItemAdapter mAddAdapter;
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Country, state, city and area ids of the current area choice. It is seeded with the default
	 * country and state ids, then updated by map replies and picker clicks, and its four ids go
	 * into the RegisterEvent.
	 */
	private MapObject mLocalData;
	/**
	 * Verification flow code read from the field list reply. It stays "0" when the reply has no
	 * certification_type element, which sends a successful registration to NormalVerifyActivity.
	 */
	private String mCertificationType = "0";
	private String mAccount = "";
	private String mPW = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		RequireMemberFieldEvent registerEvent = new RequireMemberFieldEvent(this);
		registerEvent.setHandler(mHandler);
		ConnectionService.getInstance().addAction(registerEvent);
		setContentView(R.layout.activity_fb_verify);
		mInflater = LayoutInflater.from(this);
		mInfo = (RelativeLayout) findViewById(R.id.btn_member_info);
		mRegister = (RelativeLayout) findViewById(R.id.btn_register_send);
		mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
		mClose = (ImageView) findViewById(R.id.btn_close);
		mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
		mAddAdapter = new AreaItemAdapter(mContext);
		mAccount = getIntent().getStringExtra(EMAIL);
		mPW = getIntent().getStringExtra(PASSWORD);
		mRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkRegisterData fills registerData while it validates, so the strings below
				// are built only from a passing form; if a required field is empty, a toast is
				// shown and nothing is sent.
				if (checkRegisterData()) {
					String id = "";
					String value = "";
					// Both strings are built by prepending in the same loop, so the n-th id lines
					// up with the n-th value. Example: entries "5"->"a" then "9"->"b" give id
					// "9,5," and value "b,a,".
					for (String key : registerData.keySet()) {
						id = key + "," + id;
						value = registerData.get(key) + "," + value;
					}
					// field ids 2 and 3 carry the account and the password
					id = id + "2" + "," + "3";
					// Continuing the example, the final strings are id "9,5,2,3" and value "b,a,"
					// followed by the account, a comma and the password.
					value = value + mAccount + "," + mPW;
					// mLocalData exists only when the form has a type 7 (area) field
					MapObject area = mLocalData != null ? mLocalData : new MapObject();
					RegisterEvent registerEvent = new RegisterEvent(mContext, id, value, "LINKYCRM", null,
							area.smcoid, area.smsid, area.smcid, area.smaid);
					// The reply comes back to the RegisterEvent branch of mHandler, which reads
					// its statusCode.
					registerEvent.setHandler(mHandler);
					ConnectionService.getInstance().addAction(registerEvent);
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.text_input_correct_data), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Reads each form view according to its field type and copies the values into registerData
	 * under field_id. Returns false at the first required field that is empty or still shows a
	 * placeholder; entries copied earlier in that pass remain. Fields of other types are shown by
	 * mHandler with the type 1 layout but add nothing here.
	 */
	boolean checkRegisterData() {
		for (final RegisterRequireFieldObject data : mRegisterData.keySet()) {
			// Fields with an empty field_type were never stored in mRegisterData, so every type
			// parsed here is one the view builder also switched on.
			switch (Integer.parseInt(data.field_type)) {
			case 7:
				// "1" marks a required field; any other value is treated as optional.
				if (data.is_required.equals("1")) {
					View view = mRegisterData.get(data);
					EditText mEditText = (EditText) view.findViewById(R.id.input_string);
					if (mEditText.getText().toString().equals("")) {
						return false;
					} else {
						registerData.put(data.field_id, mEditText.getText().toString());
					}
				} else {
					// an optional field is sent when it holds a value
					EditText mEditText = (EditText) mRegisterData.get(data).findViewById(R.id.input_string);
					if (!mEditText.getText().toString().equals(""))
						registerData.put(data.field_id, mEditText.getText().toString());
				}
				break;
			case 6:
				if (data.is_required.equals("1")) {
					View view = mRegisterData.get(data);
					TextView year = (TextView) view.findViewById(R.id.select_year);
					TextView month = (TextView) view.findViewById(R.id.select_month);
					TextView day = (TextView) view.findViewById(R.id.select_day);
					// Each date selector starts with its placeholder text from resources, so a
					// required date fails while any of its three parts still shows that
					// placeholder.
					if (year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year)) 
							|| month.getText().toString().equals(mContext.getResources().getString(R.string.text_register_month)) 
							|| day.getText().toString().equals(mContext.getResources().getString(R.string.text_register_day))) {
						return false;
					} else {
						// Parts are joined without padding because the lists hold plain numbers;
						// for example, month 5 and day 3 give the year followed by "/5/3".
						String value = year.getText().toString() + "/" + month.getText().toString() + "/" + day.getText().toString();
						registerData.put(data.field_id, value);
					}
				} else {
					View view = mRegisterData.get(data);
					TextView year = (TextView) view.findViewById(R.id.select_year);
					TextView month = (TextView) view.findViewById(R.id.select_month);
					TextView day = (TextView) view.findViewById(R.id.select_day);
					// An optional date is sent only when all three parts are picked; a partly
					// picked date is dropped without failing the check.
					if (!year.getText().toString().equals(mContext.getResources().getString(R.string.text_register_year)) 
							&& !month.getText().toString().equals(mContext.getResources().getString(R.string.text_register_month)) 
							&& !day.getText().toString().equals(mContext.getResources().getString(R.string.text_register_day)))
						registerData.put(data.field_id, year.getText().toString() + "/" + month.getText().toString() + "/" + day.getText().toString());
				}
				break;
			case 3:
			// Types 1 and 3 are free-text fields read the same way.
			case 1:
				if (data.is_required.equals("1")) {
					View view = mRegisterData.get(data);
					EditText mEditText = (EditText) view.findViewById(R.id.input_string);
					if (mEditText.getText().toString().equals("")) {
						return false;
					} else {
						registerData.put(data.field_id, mEditText.getText().toString());
					}
				} else {
					// an optional field is sent when it holds a value
					EditText mEditText = (EditText) mRegisterData.get(data).findViewById(R.id.input_string);
					if (!mEditText.getText().toString().equals(""))
						registerData.put(data.field_id, mEditText.getText().toString());
				}
				break;
			case 4:
				if (data.is_required.equals("1")) {
					View view = mRegisterData.get(data);
					// The tag is set to the first item when the view is built and is replaced by
					// SelectItemAdapter on each pick, so a required choice field has a value once
					// built.
					Object object = view.getTag();
					RegitserItemObject item = (RegitserItemObject) object;
					registerData.put(data.field_id, item.id);
				} else if (mRegisterData.get(data).getTag() != null) {
					registerData.put(data.field_id, ((RegitserItemObject) mRegisterData.get(data).getTag()).id);
				}
				break;
			default:
					break;
			}
		}
		return true;
	}
	
	/**
	 * List adapter for the date pickers; the select type given to setData chooses which label in
	 * the date field's view a click writes: 1 year, 2 month, 3 day.
	 */
	class ItemAdapter extends BaseAdapter {
		List<String> mDatas;
		LayoutInflater mInflater;
		Context mContext;
		View mView;
		int mSelectType;

		public ItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Must run before the list is attached, because getCount reads mDatas.
		 */
		public void setData(int selectType, List<String> datas, View view) {
			mDatas = datas;
			mView = view;
			mSelectType = selectType;
		}

		@Override
		public int getCount() {
			return mDatas.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only when it is an inflated item layout carrying a
			// ViewHolder tag; otherwise a new row is inflated and tagged.
			if (convertView != null && !(convertView instanceof TextView)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}
			holder.content.setText(mDatas.get(position));
			// The listener is set on every bind because a recycled row now stands for a different
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (mSelectType) {
					case 1:
						TextView year = (TextView) mView.findViewById(R.id.select_year);
						year.setText(mDatas.get(position));
						break;
					case 2:
						TextView month = (TextView) mView.findViewById(R.id.select_month);
						month.setText(mDatas.get(position));
						break;
					case 3:
						TextView day = (TextView) mView.findViewById(R.id.select_day);
						day.setText(mDatas.get(position));
						break;
					}
					mSelectDialog.dismiss();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Adapter for the area field's city (select type 2) and zone (select type 3) pickers; rows
	 * show the city or area name of each MapObject, and other select types leave the row text
	 * unset.
	 */
	class AreaItemAdapter extends BaseAdapter {
		List<MapObject> mDatas;
		LayoutInflater mInflater;
		Context mContext;
		View mView;
		int mSelectType;
		MapObject mLocal;

		public AreaItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * local is the MapObject whose ids a pick updates; both pickers pass mLocalData.
		 */
		public void setData(int selectType, MapObject local, List<MapObject> datas, View view) {
			mDatas = datas;
			mView = view;
			mSelectType = selectType;
			mLocal = local;
		}

		@Override
		public int getCount() {
			return mDatas.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null && !(convertView instanceof TextView)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}
			
			switch (mSelectType) {
			case 2:
				holder.content.setText(mDatas.get(position).city);
				break;
			case 3:
				holder.content.setText(mDatas.get(position).area);
				break;
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (mSelectType) {
					case 2:
						// Picking a city stores the MapObject as the label's tag, updates the city
						// id and resets the area id before requesting that city's areas. The reply
						// (info type 3) refills mAreaObjs and preselects its first entry.
						TextView city = (TextView) mView.findViewById(R.id.selcet_city);
						city.setText(mDatas.get(position).city);
						city.setTag(mDatas.get(position));
						mLocal.smcid = mDatas.get(position).smcid;
						// mLocal is mLocalData when the picker is opened from the area field, so
						// the request built next carries area id "0".
						mLocalData.smaid = "0";
						GetSystemMapEvent mapEvent = new GetSystemMapEvent(mContext, mLocal.smcoid, mLocal.smsid, mLocal.smcid, mLocal.smaid);
						mapEvent.setInfoType(3);
						mapEvent.setHandler(mHandler);
						ConnectionService.getInstance().addAction(mapEvent);
						break;
					case 3:
						TextView zone = (TextView) mView.findViewById(R.id.selcet_zone);
						zone.setText(mDatas.get(position).area);
						zone.setTag(mDatas.get(position));
						// Picking a zone only updates the area id; no further request follows.
						mLocal.smaid = mDatas.get(position).smaid;
						break;
					}
					mSelectDialog.dismiss();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Adapter for choice (type 4) fields. A pick shows the item title and stores the
	 * RegitserItemObject as the tag of the field's root view, where checkRegisterData reads its
	 * id.
	 */
	class SelectItemAdapter extends BaseAdapter {
		List<RegitserItemObject> mDatas;
		LayoutInflater mInflater;
		Context mContext;
		View mView;
		
		public SelectItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		
		public void setData(List<RegitserItemObject> datas, View view) {
			mDatas = datas;
			mView = view;
		}
		
		@Override
		public int getCount() {
			return mDatas.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null && !(convertView instanceof TextView)) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}
			holder.content.setText(mDatas.get(position).title);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView person = (TextView) mView.findViewById(R.id.selcet_item);
					person.setText(mDatas.get(position).title);
					mView.setTag(mDatas.get(position));
					mSelectDialog.dismiss();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Receives the replies of all three events this screen queues and branches by comparing
	 * getClassName(msg) with each event class name. Each branch acts only on
	 * ConnectionEvent.SUCCESS and parses msg.obj as an XML string turned into UTF-8 bytes; other
	 * outcomes are not handled here.
	 */
	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			if (getClassName(msg).equals(RequireMemberFieldEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {

						Element ConnectionResult = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
						// Each list element describes one form field.
						NodeList datas = ConnectionResult.getElementsByTagName("list");
						NodeList certificationTypes = ConnectionResult.getElementsByTagName("certification_type");
						if (certificationTypes.getLength() > 0) {
							Element certificationType = (Element) certificationTypes.item(0);
							certificationType.getFirstChild().getNodeValue();
							mCertificationType = certificationType.getFirstChild().getNodeValue();
						}
						// Shared by every field view: full width, content height, and 10-pixel
						// margins on the left, right and top.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.leftMargin = 10;
						params.rightMargin = 10;
						params.topMargin = 10;
						for (int i = 0; i < datas.getLength(); i++) {
							Element data = (Element) datas.item(i);
							final RegisterRequireFieldObject mDataObject = new RegisterRequireFieldObject();
							mDataObject.setDatas(data.getChildNodes());
							mDataObject.setFieldDetailObject(data);
							// Entries without a field type are skipped and never reach
							// mRegisterData.
							if (!mDataObject.field_type.equals("")) {
								View view = null;
								switch (Integer.parseInt(mDataObject.field_type)) {
								case 1:
									view = mInflater.inflate(R.layout.view_type1_field, null);
									break;
								case 3:
									view = mInflater.inflate(R.layout.view_type3_field, null);
									break;
								case 4:
									view = mInflater.inflate(R.layout.view_type4_field, null);
									RelativeLayout selectLayout = (RelativeLayout) view.findViewById(R.id.layout_select);
									final TextView person = (TextView) view.findViewById(R.id.selcet_item);
									final SelectItemAdapter selectAdapter = new SelectItemAdapter(FacebookVerifyActivity.this);
									selectAdapter.setData(mDataObject.itemList, view);
									// The first item is preselected and stored as the tag, so the
									// field holds a valid choice before the user opens the picker.
									person.setText(mDataObject.itemList.get(0).title);
									view.setTag(mDataObject.itemList.get(0));
									selectLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											list.setAdapter(selectAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									break;
								case 6:
									view = mInflater.inflate(R.layout.view_type6_field, null);
									RelativeLayout yearLayout = (RelativeLayout) view.findViewById(R.id.layout_year);
									RelativeLayout monthLayout = (RelativeLayout) view.findViewById(R.id.layout_month);
									RelativeLayout dayLayout = (RelativeLayout) view.findViewById(R.id.layout_day);
									
									// Refreshes the shared Calendar to the current time, so the
									// year list starts at this year.
									mCalendar.setTimeInMillis(System.currentTimeMillis());
									int year = mCalendar.get(Calendar.YEAR);
									// Filled only while empty, so a second date field reuses these
									// lists; the year list runs from the current year back 119
									// years, 120 entries in all.
									if (yearList.isEmpty()) {
										for (int j = 0; j < 120; j++) {
											yearList.add(String.valueOf(year - j));
										}
									}
									
									if (monthList.isEmpty()) {
										for (int j = 0; j < 12; j++) {
											monthList.add(String.valueOf(j + 1));
										}
									}
									
									if (dayList.isEmpty()) {
										for (int j = 0; j < 31; j++) {
											dayList.add(String.valueOf(j + 1));
										}
									}
									
									// Each date part gets its own adapter bound to this field's
									// view, so picks land in the right field when the form has
									// several date fields.
									final ItemAdapter yearAdapter = new ItemAdapter(FacebookVerifyActivity.this);
									yearAdapter.setData(1, yearList, view);
									yearLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											list.setAdapter(yearAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									
									final ItemAdapter monthAdapter = new ItemAdapter(FacebookVerifyActivity.this);
									monthAdapter.setData(2, monthList, view);
									monthLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											list.setAdapter(monthAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									
									final ItemAdapter dayAdapter = new ItemAdapter(FacebookVerifyActivity.this);
									dayAdapter.setData(3, dayList, view);
									dayLayout.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											list.setAdapter(dayAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									break;
								case 7:
									view = mInflater.inflate(R.layout.view_type7_field, null);
									// Only the most recent type 7 field is tracked, and map
									// replies update this view.
									mTmpView = view;
									TextView selectCountry = (TextView) view.findViewById(R.id.selcet_country);
								    TextView selectState = (TextView) view.findViewById(R.id.selcet_state);
									RelativeLayout selectCity = (RelativeLayout) view.findViewById(R.id.layout_select_city);
									RelativeLayout selectZone = (RelativeLayout) view.findViewById(R.id.layout_select_zone);
									// Area ids start from the field's default country and state;
									// the city and area ids are set by the replies.
									mLocalData = new MapObject();
									mLocalData.smcoid = mDataObject.default_smcoid;
									mLocalData.smsid = mDataObject.default_smsid;
									selectCity.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											mAddAdapter.setData(2, mLocalData, mCityObjs, mTmpView);
											list.setAdapter(mAddAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									
									selectZone.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											LinearLayout layout = new LinearLayout(FacebookVerifyActivity.this);
											mInflater.inflate(R.layout.view_dialog_list, layout, true);
											ListView list = (ListView) layout.findViewById(R.id.dialog_list);
											mAddAdapter.setData(3, mLocalData, mAreaObjs, mTmpView);
											list.setAdapter(mAddAdapter);
											mSelectDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
											mSelectDialog.show();
										}
									});
									
									// in Taiwan country and state are fixed, so loading starts at the city level
									if (LCRMUtility.isTaiwan()) {
										selectCountry.setText(mContext.getResources().getString(R.string.text_register_roc));
										selectState.setText(mContext.getResources().getString(R.string.text_register_taiwan));
										GetSystemMapEvent mapEvent = new GetSystemMapEvent(mContext, mDataObject.default_smcoid, mDataObject.default_smsid, mDataObject.default_smcid, mDataObject.default_smaid);
										mapEvent.setInfoType(2);
										mapEvent.setHandler(mHandler);
										ConnectionService.getInstance().addAction(mapEvent);
									} else {
										// Info type 1 loads states first; the reply chain then
										// requests cities (2) and areas (3), each time
										// preselecting the first entry.
										GetSystemMapEvent mapEvent = new GetSystemMapEvent(mContext, mDataObject.default_smcoid, mDataObject.default_smsid, mDataObject.default_smcid, mDataObject.default_smaid);
										mapEvent.setInfoType(1);
										mapEvent.setHandler(mHandler);
										ConnectionService.getInstance().addAction(mapEvent);
									}
									break;
								default:
									view = mInflater.inflate(R.layout.view_type1_field, null);
									break;
								}
								// Every field layout has a field_title label; required fields get
								// a red asterisk before the title through Html.fromHtml.
								TextView title = (TextView) view.findViewById(R.id.field_title);
								StringBuffer sb = new StringBuffer();
								if (mDataObject.is_required.equals("1")) {
									title.setText(Html.fromHtml(sb.append("<font color='red'>").append("*").append("</font>").append("<font color='black'>").append(mDataObject.show_title).append("\ufffdG").append("</font>").toString()));
								} else {
									title.setText(Html.fromHtml(sb.append("<font color='black'>").append(mDataObject.show_title).append("\ufffdG").append("</font>").toString()));
								}
								// Stored so checkRegisterData can later read this exact view.
								mRegisterData.put(mDataObject, view);
								mDataLayout.addView(view, params);
							}
						}
					} catch (SAXException e) {
						// A malformed reply is only logged; fields added before the failure stay
						// on screen.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}
			} else if (getClassName(msg).equals(GetSystemMapEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					GetSystemMapEvent mapEvent;
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						Element ConnectionResult = factory.newDocumentBuilder()
								      .parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")))).getDocumentElement();
						// Each list element is one state, city or area entry, depending on the
						// requested level.
						NodeList lists = ConnectionResult.getElementsByTagName("list");
						// arg1 is the requested level: 1 state, 2 city, 3 area
						switch (msg.arg1) {
						case 1:
							for (int i = 0; i < lists.getLength(); i++) {
								Element data = (Element) lists.item(i);
								MapObject stateObject = new MapObject();
								stateObject.setDatas(data.getChildNodes());
								mStateObjs.add(stateObject);
							}
							// mTmpView is null when the form has no area field; the label and the
							// state id are then left unchanged.
							if (mTmpView != null) {
								TextView selectState = (TextView) mTmpView.findViewById(R.id.selcet_state);
								selectState.setText(mStateObjs.get(0).state);
								mLocalData.smsid = mStateObjs.get(0).smsid;
							}
							// Chains to the city list for the preselected state.
							mapEvent = new GetSystemMapEvent(mContext, mLocalData.smcoid, mLocalData.smsid, mLocalData.smcid, mLocalData.smaid);
							mapEvent.setInfoType(2);
							mapEvent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(mapEvent);
							break;
						case 2:
							for (int i = 0; i < lists.getLength(); i++) {
								Element data = (Element) lists.item(i);
								MapObject cityObject = new MapObject();
								cityObject.setDatas(data.getChildNodes());
								mCityObjs.add(cityObject);
							}
							if (mTmpView != null) {
								TextView selectCity = (TextView) mTmpView.findViewById(R.id.selcet_city);
								selectCity.setText(mCityObjs.get(0).city);
								mLocalData.smcid = mCityObjs.get(0).smcid;
							}
							// Chains to the area list for the preselected city.
							mapEvent = new GetSystemMapEvent(mContext, mLocalData.smcoid, mLocalData.smsid, mLocalData.smcid, mLocalData.smaid);
							mapEvent.setInfoType(3);
							mapEvent.setHandler(mHandler);
							ConnectionService.getInstance().addAction(mapEvent);
							break;
						case 3:
							// The area list is requested again after every city pick, so the old
							// areas are removed before the new ones are added.
							if (!mAreaObjs.isEmpty()) {
								mAreaObjs.clear();
							}
							for (int i = 0; i < lists.getLength(); i++) {
								Element data = (Element) lists.item(i);
								MapObject areaObject = new MapObject();
								areaObject.setDatas(data.getChildNodes());
								mAreaObjs.add(areaObject);
							}
							if (mTmpView != null) {
								TextView selectZone = (TextView) mTmpView.findViewById(R.id.selcet_zone);
								selectZone.setText(mAreaObjs.get(0).area);
								mLocalData.smaid = mAreaObjs.get(0).smaid;
							}
							// The area level ends the request chain.
							break;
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
			} else if (getClassName(msg).equals(RegisterEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						Element ConnectionResult = factory.newDocumentBuilder()
							      .parse(new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")))).getDocumentElement();
						// Only statusCode B000 leads on to verification; any other code shows the
						// first message element as a toast and keeps the form open.
						NodeList datas = ConnectionResult.getElementsByTagName("statusCode");
						if (datas.getLength() > 0) {
							Element stateCode = (Element) datas.item(0);
							if (stateCode.getFirstChild().getNodeValue().equals("B000")) {
								// Type "0" opens NormalVerifyActivity and finishes this screen at
								// once; "1" and "2" open email or SMS verification for a result
								// with request code 1001 and keep this screen; "3" returns
								// RESULT_OK directly. Any other value leaves the screen as it is.
								if (mCertificationType.equals("0")) {
									Intent intent = new Intent(mContext, NormalVerifyActivity.class);
									startActivityForResult(intent, 1001);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									finish();
								} else if (mCertificationType.equals("1")) {
									Intent intent = new Intent(mContext, EmailVerifyActivity.class);
									startActivityForResult(intent, 1001);
									overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
								} else if (mCertificationType.equals("2")) {
									Intent intent = new Intent(mContext, SMSVerifyActivity.class);
									startActivityForResult(intent, 1001);
									overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
								} else if (mCertificationType.equals("3")) {
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
									overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
								}
							} else {
								NodeList messages = ConnectionResult.getElementsByTagName("message");
								if (messages.getLength() > 0) {
									Element message = (Element) messages.item(0);
									Toast.makeText(mContext, message.getFirstChild().getNodeValue(), Toast.LENGTH_SHORT).show();
								}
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
		};
	};
	
	/**
	 * Row holder stored in the tag of each inflated list row by the three adapters; it keeps the
	 * item_name label so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView content;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
