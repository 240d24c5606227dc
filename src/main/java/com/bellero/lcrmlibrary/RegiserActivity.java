/*
 * Builds a registration form from field descriptions sent by the server, checks and submits it,
 * then logs in and opens the verification screen that matches the server's setting. onCreate
 * queues a RequireMemberFieldEvent, and mHandler turns its reply into one inflated view per field,
 * keyed in mRegisterData. An area field starts a chain of GetSystemMapEvent requests that fills
 * the country, state, city and area lists and the shared mLocalData ids. On submit,
 * checkRegisterData copies the entered values into registerData, and a RegisterEvent sends them
 * with the account, password and area ids. A B000 reply confirmed by the user leads to a
 * LoginEvent, and a G000 login stores the account and routes by mCertificationType.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.CheckEmailEvent;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberInfoEvent;
import com.bellero.lcrm.connection.event.GetSystemMapEvent;
import com.bellero.lcrm.connection.event.LoginEvent;
import com.bellero.lcrm.connection.event.RegisterEvent;
import com.bellero.lcrm.connection.event.RequireMemberFieldEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.MapObject;
import com.bellero.lcrm.object.RegisterRequireFieldObject;
import com.bellero.lcrm.object.RegitserItemObject;
import com.bellero.lcrmlibrary.tool.LCRMDialog;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Results from the verification screens come back through onActivityResult with request code 1001,
 * and an OK result there also closes this screen.
 */
public class RegiserActivity extends Activity {

	/**
	 * Intent extra key under which the submitted account is passed to EmailVerifyActivity.
	 */
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";

	private RelativeLayout mBtnBack, mInfo;
	private Button mRegister;

	private LayoutInflater mInflater;
	/**
	 * mSelectDialog is the one picker dialog shared by every dropdown on the form, and each picker
	 * click replaces its content view before showing it. mAlertDialog is reused for every alert
	 * this screen raises.
	 */
	private Dialog mSelectDialog, mAlertDialog;
	/**
	 * Holds the area field's view once it is inflated. Map replies write labels into it and skip
	 * that step while it is still null.
	 */
	private View mTmpView, mAlertView;
	private Context mContext;
	/**
	 * One adapter serves all four area levels. setData switches its level, list and target view
	 * before each picker opens.
	 */
	private AreaItemAdapter mAddAdapter;

	private boolean isEmailCheck = false;

	EditText mRegisterAccount;

	private LinearLayout mDataLayout;

	/**
	 * Year, month and day choices are filled once, on the first date field, and shared by any
	 * later date field.
	 */
	private List<String> yearList = new ArrayList<String>();
	private List<String> monthList = new ArrayList<String>();
	private List<String> dayList = new ArrayList<String>();

	/**
	 * Maps each server field description to the view inflated for it, and checkRegisterData walks
	 * it to read values. HashMap iteration order decides the order in which fields are visited and
	 * sent.
	 */
	private Map<RegisterRequireFieldObject, View> mRegisterData = new HashMap<RegisterRequireFieldObject, View>();
	/**
	 * Maps field_id to the value to send. checkRegisterData rebuilds it on each submit, and the
	 * SMS path reads the phone number from key 4.
	 */
	private Map<String, String> registerData = new HashMap<String, String>();
	// 地址
	private MapObject mLocalData;
	/**
	 * Options for the country, state, city and area pickers. Each list is replaced wholesale when
	 * the reply for its level arrives.
	 */
	private List<MapObject> mCountryObjs = new ArrayList<MapObject>();
	private List<MapObject> mStateObjs = new ArrayList<MapObject>();
	private List<MapObject> mCityObjs = new ArrayList<MapObject>();
	private List<MapObject> mAreaObjs = new ArrayList<MapObject>();

	/**
	 * Used only to read the current year when the year list is built.
	 */
	private Calendar mCalendar = Calendar.getInstance();

	// 認證方式 0 -> 一般認證碼 1 -> 兩步驟認證 2 -> 手機 SMS 認證 3 -> 不需要認證
	private String mCertificationType = "0";

	// 帳號密碼
	private String mAccount = "", mPW = "";

	private boolean mIsregister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The field list request is queued first. Only its reply, through mHandler, adds views to
		// data_layout, so the form stays empty until that reply has been handled.
		RequireMemberFieldEvent event = new RequireMemberFieldEvent(this);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
		setContentView(R.layout.activity_register);
		mInflater = LayoutInflater.from(this);
		// Both dialogs use the same custom theme and are created once, then reused for every alert
		// and picker.
		mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
		mInfo = (RelativeLayout) findViewById(R.id.btn_member_info);
		mRegister = (Button) findViewById(R.id.btn_register_send);
		mBtnBack = (RelativeLayout) findViewById(R.id.btn_back);
		mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
		mSelectDialog = new Dialog(this, R.style.CustomDialogTheme);
		mAddAdapter = new AreaItemAdapter(mContext);
		mRegister.setEnabled(true);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the result seen by the caller as canceled.
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		mInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the server for the member terms page. The reply either opens it in
				// WebviewActivity or shows the server's message.
				GetMemberInfoEvent event = new GetMemberInfoEvent(mContext);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});
		mRegisterAccount = (EditText) findViewById(R.id.register_account);

		mRegisterAccount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// On losing focus the typed account is sent for checking. The reply
						// enables or disables the register button, so an account the server
						// rejects blocks submission until it is edited and focus leaves the field
						// again.
						if (hasFocus) {
							// getFocus
						} else {
							// loseFocus

							CheckEmailEvent event = new CheckEmailEvent(
									RegiserActivity.this, mRegisterAccount.getText().toString());
							event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(event);
						}
					}
				});

		final EditText mRegisterPassword = (EditText) findViewById(R.id.register_password);
		final EditText mRegisterPasswordConfirm = (EditText) findViewById(R.id.register_password_confirm);

		final ImageView mBtnCheck = (ImageView) findViewById(R.id.btn_check_read);

		mBtnCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state of this image stands for agreement to the terms, and the
				// register click reads it after the fields validate.
				mBtnCheck.setSelected(!mBtnCheck.isSelected());
			}
		});

		mRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The account is captured here so the later login and the EmailVerifyActivity
				// extra use exactly the submitted value.
				mAccount = mRegisterAccount.getText().toString();
				// Password and confirmation must match as strings. Two empty fields match and pass
				// this check.
				if (!mRegisterPassword
						.getText()
						.toString()
						.equals(mRegisterPasswordConfirm.getText().toString())) {

					LCRMDialog.buildAlertDialog(
							 RegiserActivity.this,
							mAlertDialog,
							0,
							mContext.getResources().getString(
									R.string.text_input_correct_pw),
							mContext.getResources().getString(R.string.text_alert_ok),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									mAlertDialog.dismiss();
								}
							});
					return;
				}
				mPW = mRegisterPassword.getText().toString();
				// checkRegisterData fills registerData as a side effect. It runs before the terms
				// check, so the terms alert appears only once every required field has a value.
				if (checkRegisterData()) {
					if (!mBtnCheck.isSelected()) {
						LCRMDialog.buildAlertDialog(
								RegiserActivity.this,
								mAlertDialog,
								0,
								mContext.getResources().getString(
										R.string.terms_privacy),
								mContext.getResources().getString(R.string.text_alert_ok),
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										mAlertDialog.dismiss();
									}
								});
						return;
					}
					// Each pass prepends one id and its value, which keeps both lists in the same
					// order. Example: keys 5 then 6 with values a and b give fields "6,5," and
					// values "b,a,", and after the account pair is added they become "6,5,2,3" and
					// "b,a,acct,pw".
					String fields = "";
					String vaules = "";
					for (String id : registerData.keySet()) {
						fields = id + "," + fields;
						vaules = registerData.get(id) + "," + vaules;
					}
					// 存入開通帳號 登入帳號 與登入密碼
					fields += "2" + "," + "3";
					// Field ids 2 and 3 pair with the account and the password at the same
					// positions. With no other fields the result is just "2,3" and "acct,pw".
					vaules += mAccount + "," + mPW;
					// mLocalData is created only when an area field is built. Without one, all
					// four location ids are sent as null.
					if (mLocalData != null) {

						RegisterEvent event = new RegisterEvent(mContext,
								fields, vaules, "COMPANY_ID",
								null, mLocalData.smcoid, mLocalData.smsid,
								mLocalData.smcid, mLocalData.smaid);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
					} else {
						RegisterEvent event = new RegisterEvent(mContext,
								fields, vaules, "COMPANY_ID",
								null, null, null, null, null);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
					}
				} else {

					// Reached when a required field is empty or a required date still shows a
					// placeholder.
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.text_input_correct_data),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns false at the first required field that has no value, and true otherwise. Along the
	 * way it copies every usable value into registerData.
	 */
	boolean checkRegisterData() {
		// Cleared first so values from an earlier failed submit, or from a field emptied since,
		// are not sent again.
		registerData.clear();
		for (RegisterRequireFieldObject tmpObj : mRegisterData.keySet()) {
			// Only fields with a non-empty field_type were put in mRegisterData, and each of those
			// types already passed parseInt when its view was built.
			int fieldType = Integer.parseInt(tmpObj.field_type);
			View tmpView = mRegisterData.get(tmpObj);
			switch (fieldType) {
			// Types 1 and 3 read the EditText with id input_string. A required field fails on
			// empty text, and an optional field is sent only when it is non-empty.
			case 1: // input field
			case 3: {
				EditText tmpEdit = (EditText) tmpView
						.findViewById(R.id.input_string);
				String isRequired = tmpObj.is_required;
				if (isRequired.equals("1")) {
					if (tmpEdit.getText().toString().equals("")) {
						return false;
					} else {
						registerData.put(tmpObj.field_id, tmpEdit.getText()
								.toString());
					}
				} else {
					if (!tmpEdit.getText().toString().equals("")) {
						registerData.put(tmpObj.field_id, tmpEdit.getText()
								.toString());
					}
				}
				break;
			}
			case 4: {
				// The view tag holds the chosen option, and its id is what gets sent. The tag
				// starts as the first option when the field is built, and SelectItemAdapter
				// replaces it on each pick.
				RegitserItemObject regitserItem = (RegitserItemObject) mRegisterData
						.get(tmpObj).getTag();
				String isRequired = tmpObj.is_required;
				if (isRequired.equals("1")) {
					if (regitserItem == null)
						return false;
					else {
						registerData.put(tmpObj.field_id, regitserItem.id);
					}
				} else {
					// An optional select with no tag moves straight on to the next field.
					if (regitserItem == null)
						continue;
					else {
						registerData.put(tmpObj.field_id, regitserItem.id);
					}
				}
				break;
			}
			case 6: {
				View view = mRegisterData.get(tmpObj);
				TextView year = (TextView) view.findViewById(R.id.select_year);
				TextView month = (TextView) view
						.findViewById(R.id.select_month);
				TextView day = (TextView) view.findViewById(R.id.select_day);
				String isRequired = tmpObj.is_required;
				// A date part that still equals its placeholder string counts as unset. Example:
				// year Y, month 5, day 7 gives "Y/5/7", with no zero padding because the lists
				// hold 1 to 12 and 1 to 31.
				if (isRequired.equals("1")) {
					if (year.getText()
							.toString()
							.equals(mContext.getResources().getString(
									R.string.text_register_year))
							|| month.getText()
									.toString()
									.equals(mContext.getResources().getString(
											R.string.text_register_month))
							|| day.getText()
									.toString()
									.equals(mContext.getResources().getString(
											R.string.text_register_day))) {
						return false;
					} else {
						String vaules = year.getText().toString() + "/"
								+ month.getText().toString() + "/"
								+ day.getText().toString();
						registerData.put(tmpObj.field_id, vaules);
					}
				} else {
					// An optional date with any part unset is left out entirely rather than sent
					// partly filled.
					if (year.getText()
							.toString()
							.equals(mContext.getResources().getString(
									R.string.text_register_year))
							|| month.getText()
									.toString()
									.equals(mContext.getResources().getString(
											R.string.text_register_month))
							|| day.getText()
									.toString()
									.equals(mContext.getResources().getString(
											R.string.text_register_day))) {
					} else {
						String vaules = year.getText().toString() + "/"
								+ month.getText().toString() + "/"
								+ day.getText().toString();
						registerData.put(tmpObj.field_id, vaules);
					}
				}

				break;
			}
			case 7: {
				// Type 7 applies the same text rule to the view's input_string EditText. The
				// chosen area ids travel separately, through mLocalData, in the RegisterEvent.
				EditText tmpEdit = (EditText) tmpView
						.findViewById(R.id.input_string);
				String isRequired = tmpObj.is_required;
				if (isRequired.equals("1")) {
					if (tmpEdit.getText().toString().equals("")) {
						return false;
					} else {
						registerData.put(tmpObj.field_id, tmpEdit.getText()
								.toString());
					}
				} else {
					if (!tmpEdit.getText().toString().equals("")) {
						registerData.put(tmpObj.field_id, tmpEdit.getText()
								.toString());
					}
				}
				break;
			}
			}
		}
		// Reaching this line means no required field was missing. Fields of types other than 1, 3,
		// 4, 6 and 7 add nothing to registerData.
		return true;
	}

	// 下一頁 (認證方式) 0 -> 一般認證碼 1 -> 兩步驟認證 2 -> 手機
	// SMS 認證 3 -> 直接進入app不需要認證
	private void gotoVerifyPage() {
		if (mCertificationType.equals("0")) {
			// 下一頁 (一般認證碼)
			Intent intent = new Intent(mContext, NormalVerifyActivity.class);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
		} else if (mCertificationType.equals("1")) {
			// 下一頁 (兩部驟認證)
			Intent intent = new Intent(mContext, EmailVerifyActivity.class);
			intent.putExtra(EMAIL, mAccount);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

		} else if (mCertificationType.equals("2")) {
			// 下一頁 (手機SMS認證)
			Intent intent = new Intent(mContext, SMSVerifyActivity.class);
			// Field id 4 is read as the phone number and is null if that field was not sent.
			String phone = registerData.get("4");
			intent.putExtra("phone", phone);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);

		} else if (mCertificationType.equals("3")) {
			// 直接進入app不需要認證
			finish();
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		}
	}

	/**
	 * Routes every network reply by the event class that produced it. Only msg.what SUCCESS is
	 * handled; other values are ignored. Each reply is an XML string in msg.obj, parsed as UTF-8.
	 * Parse errors are only logged and leave the screen unchanged.
	 */
	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
            // The email check is tested with its own if, while the remaining event classes form
            // one else-if chain on the same class name.
            if(getClassName(msg).equals(CheckEmailEvent.class.getName())) {
                switch (msg.what) {
                    case ConnectionEvent.SUCCESS: {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        Document doc = null;
                        try {
                            doc = factory.newDocumentBuilder().parse(
                                    new InputSource(new ByteArrayInputStream(((String) msg.obj)
                                            .getBytes("utf-8"))));
                            Element root = doc.getDocumentElement();

                            NodeList nl = root.getElementsByTagName("statusCode");
                            if(nl.getLength() > 0) {
                                Element elem = (Element) nl.item(0);
                                String statusCode = elem.getFirstChild().getNodeValue();
                                // N000 accepts the account. Any other code disables the register
                                // button and shows the server's message when one is present.
                                if(statusCode.equals("N000")) {
                                    isEmailCheck = true;
                                    mRegister.setEnabled(true);
                                }else{
                                    mRegister.setEnabled(false);
                                    isEmailCheck = false;
                                    nl = root.getElementsByTagName("message");
                                    if(nl.getLength() > 0) {
                                        elem = (Element) nl.item(0);

                                        LCRMDialog.buildAlertDialog(mContext, mAlertDialog, 0,
                                                elem.getFirstChild().getNodeValue(),
                                                mContext.getResources().getString(R.string.text_alert_ok),
                                                null);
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
                        break;
                    }
                }
            }
			if (getClassName(msg).equals(RequireMemberFieldEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(
												((String) msg.obj)
														.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						// Each list element describes one form field, and fields are added to the
						// screen in document order.
						NodeList nl = root.getElementsByTagName("list");

						// 0 -> 一般認證碼 1 -> 兩步驟認證 2 -> 手機 SMS 認證 3 -> 不需要認證
						NodeList nlType = root.getElementsByTagName("certification_type");
						// When certification_type is present it replaces the default "0" and later
						// decides which screen follows a successful login.
						if (nlType.getLength() > 0) {
							Element elem = (Element) nlType.item(0);
							String type = elem.getFirstChild().getNodeValue();
							mCertificationType = elem.getFirstChild()
									.getNodeValue();
						}

						// One params object, with 10 px side and top margins, is shared by every
						// field view added below.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.leftMargin = 10;
						lp.rightMargin = 10;
						lp.topMargin = 10;

						for (int i = 0; i < nl.getLength(); i++) {
							Element elem = (Element) nl.item(i);

							RegisterRequireFieldObject tmpObj = new RegisterRequireFieldObject();
							tmpObj.setDatas(elem.getChildNodes());
							tmpObj.setFieldDetailObject(elem);

							// A field with an empty field_type gets no view, so it is never
							// validated or sent.
							if (tmpObj.field_type.equals(""))
								continue;

							int fieldType = Integer
									.parseInt(tmpObj.field_type);
							View tmpView = null;
							switch (fieldType) {
							case 1:
								tmpView = mInflater.inflate(
										R.layout.view_type1_field, null);
								break;
							case 3:
								tmpView = mInflater.inflate(
										R.layout.view_type3_field, null);
								break;
							case 4: {
								tmpView = mInflater.inflate(
										R.layout.view_type4_field, null);
								RelativeLayout sel = (RelativeLayout) tmpView
										.findViewById(R.id.layout_select);
								TextView selitem = (TextView) tmpView
										.findViewById(R.id.selcet_item);
								// Each select field gets its own adapter bound to its own view, so
								// a pick writes into the field that opened the picker.
								final SelectItemAdapter mGenderAdapter = new SelectItemAdapter(
										RegiserActivity.this);
								mGenderAdapter.setData(tmpObj.itemList,
										tmpView);
								// Preselects the first option as the tag, so validation finds a
								// value even if the user never opens this picker.
								tmpView.setTag(tmpObj.itemList.get(0));
								sel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// A fresh container is inflated on each open and set as
										// the dialog content, because one dialog is shared by all
										// pickers.
										LinearLayout ll = new LinearLayout(
												RegiserActivity.this);
										mInflater.inflate(
												R.layout.view_dialog_list, ll,
												true);
										ListView dialogs = (ListView) ll
												.findViewById(R.id.dialog_list);
										dialogs.setAdapter(mGenderAdapter);
										mSelectDialog
												.setContentView(
														ll,
														new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
										mSelectDialog.show();
									}
								});
								break;
							}
							case 6: {
								tmpView = mInflater.inflate(
										R.layout.view_edit_type6_field, null);
								RelativeLayout selectyear = (RelativeLayout) tmpView
										.findViewById(R.id.layout_year);
								RelativeLayout selectmonth = (RelativeLayout) tmpView
										.findViewById(R.id.layout_month);
								RelativeLayout selectday = (RelativeLayout) tmpView
										.findViewById(R.id.layout_day);

								// Builds the year list from the current year Y down to Y-119, 120
								// entries in all. Months run 1 to 12 and days 1 to 31, all as
								// strings.
								mCalendar.setTimeInMillis(System
										.currentTimeMillis());
								int year = mCalendar.get(Calendar.YEAR);

								// The list is filled only when empty, so a second date field
								// reuses the existing entries instead of appending duplicates.
								if (yearList.isEmpty()) {
									for (int j = 0; j < 120; j++) {
										yearList.add(year - j + "");
									}
								}

								if (monthList.isEmpty()) {
									for (int j = 0; j < 12; j++) {
										monthList.add(j + 1 + "");
									}
								}

								if (dayList.isEmpty()) {
									for (int j = 0; j < 31; j++) {
										dayList.add(j + 1 + "");
									}
								}

								// Select types 1, 2 and 3 tell ItemAdapter to write into
								// select_year, select_month or select_day of this field's view.
								final ItemAdapter mYearAdapter = new ItemAdapter(
										RegiserActivity.this);

								mYearAdapter.setData(1, yearList, tmpView);

								selectyear
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												LinearLayout ll = new LinearLayout(
														RegiserActivity.this);
												mInflater
														.inflate(
																R.layout.view_dialog_list,
																ll, true);
												ListView dialogs = (ListView) ll
														.findViewById(R.id.dialog_list);
												dialogs.setAdapter(mYearAdapter);
												mSelectDialog
														.setContentView(
																ll,
																new LayoutParams(
																		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
												mSelectDialog.show();
											}
										});

								final ItemAdapter mMonthAdapter = new ItemAdapter(
										RegiserActivity.this);
								mMonthAdapter.setData(2, monthList, tmpView);
								selectmonth
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												LinearLayout ll = new LinearLayout(
														RegiserActivity.this);
												mInflater
														.inflate(
																R.layout.view_dialog_list,
																ll, true);
												ListView dialogs = (ListView) ll
														.findViewById(R.id.dialog_list);
												dialogs.setAdapter(mMonthAdapter);
												mSelectDialog
														.setContentView(
																ll,
																new LayoutParams(
																		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
												mSelectDialog.show();
											}
										});

								final ItemAdapter mDayAdapter = new ItemAdapter(
										RegiserActivity.this);

								mDayAdapter.setData(3, dayList, tmpView);
								selectday
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												LinearLayout ll = new LinearLayout(
														RegiserActivity.this);
												mInflater
														.inflate(
																R.layout.view_dialog_list,
																ll, true);
												ListView dialogs = (ListView) ll
														.findViewById(R.id.dialog_list);
												dialogs.setAdapter(mDayAdapter);
												mSelectDialog
														.setContentView(
																ll,
																new LayoutParams(
																		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
												mSelectDialog.show();
											}
										});

								break;
							}
							case 7:
								// 區域
								tmpView = mInflater.inflate(
										R.layout.view_edit_type7_field, null);
								// Kept so map replies can update this field's labels later. If
								// there are several area fields, only the last one is kept.
								mTmpView = tmpView;
								TextView selcet_country = (TextView) tmpView
										.findViewById(R.id.selcet_country);
								TextView selcet_state = (TextView) tmpView
										.findViewById(R.id.selcet_state);
								RelativeLayout countrylayout = (RelativeLayout) tmpView
										.findViewById(R.id.layout_select_country);
								RelativeLayout statelayout = (RelativeLayout) tmpView
										.findViewById(R.id.layout_select_state);
								RelativeLayout citylayout = (RelativeLayout) tmpView
										.findViewById(R.id.layout_select_city);
								RelativeLayout zonelayout = (RelativeLayout) tmpView
										.findViewById(R.id.layout_select_zone);
								GetSystemMapEvent event = null;
								// A new location object starts from the field's default country
								// and state ids. City and area ids are filled later by map replies
								// or by picks.
								mLocalData = new MapObject();
								mLocalData.smcoid = tmpObj.default_smcoid;
								mLocalData.smsid = tmpObj.default_smsid;
								// Outside Taiwan the country and state rows open pickers. In
								// Taiwan they keep the fixed labels set below and get no click
								// handler.
								if (!LCRMUtility.isTaiwan()) {
									countrylayout
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													LinearLayout ll = new LinearLayout(
															RegiserActivity.this);
													mInflater
															.inflate(
																	R.layout.view_dialog_list,
																	ll, true);
													ListView dialogs = (ListView) ll
															.findViewById(R.id.dialog_list);
													// Level 0 lists countries. A pick writes its id into
													// mLocalData and its name into this field's view.
													mAddAdapter.setData(0,
															mLocalData,
															mCountryObjs,
															mTmpView);
													dialogs.setAdapter(mAddAdapter);
													mSelectDialog
															.setContentView(
																	ll,
																	new LayoutParams(
																			LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT));
													mSelectDialog.show();
												}
											});
									statelayout
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													LinearLayout ll = new LinearLayout(
															RegiserActivity.this);
													mInflater
															.inflate(
																	R.layout.view_dialog_list,
																	ll, true);
													ListView dialogs = (ListView) ll
															.findViewById(R.id.dialog_list);
													mAddAdapter.setData(1,
															mLocalData,
															mStateObjs,
															mTmpView);
													dialogs.setAdapter(mAddAdapter);
													mSelectDialog
															.setContentView(
																	ll,
																	new LayoutParams(
																			LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT));
													mSelectDialog.show();

												}
											});
								}
								citylayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												LinearLayout ll = new LinearLayout(
														RegiserActivity.this);
												mInflater
														.inflate(
																R.layout.view_dialog_list,
																ll, true);
												ListView dialogs = (ListView) ll
														.findViewById(R.id.dialog_list);
												mAddAdapter.setData(2,
														mLocalData, mCityObjs,
														mTmpView);
												dialogs.setAdapter(mAddAdapter);
												mSelectDialog
														.setContentView(
																ll,
																new LayoutParams(
																		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
												mSelectDialog.show();

											}
										});
								zonelayout
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												LinearLayout ll = new LinearLayout(
														RegiserActivity.this);
												mInflater
														.inflate(
																R.layout.view_dialog_list,
																ll, true);
												ListView dialogs = (ListView) ll
														.findViewById(R.id.dialog_list);
												mAddAdapter.setData(3,
														mLocalData, mAreaObjs,
														mTmpView);
												dialogs.setAdapter(mAddAdapter);
												mSelectDialog
														.setContentView(
																ll,
																new LayoutParams(
																		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
												mSelectDialog.show();

											}
										});
								// Taiwan starts the chain at cities (info type 2) with the field's
								// default ids. Elsewhere it starts at countries (info type 0) with
								// every id set to "0".
								if (LCRMUtility.isTaiwan()) {
									selcet_country
											.setText(mContext
													.getResources()
													.getString(
															R.string.text_register_roc));
									selcet_state
											.setText(mContext
													.getResources()
													.getString(
															R.string.text_register_taiwan));
									// taiwan 有預設 要先獲取縣市
									event = new GetSystemMapEvent(mContext, tmpObj.default_smcoid,
											tmpObj.default_smsid,
											tmpObj.default_smcid,
											tmpObj.default_smaid);
									event.setInfoType(2);
									event.setHandler(mHandler);
									ConnectionService.getInstance().addAction(
											event);
								}else{
									event = new GetSystemMapEvent(mContext, "0", "0", "0", "0");
									event.setInfoType(0);
									event.setHandler(mHandler);
									ConnectionService.getInstance().addAction(
											event);
								}

								break;
							// Unknown types get the plain text layout, but checkRegisterData has
							// no case for them.
							default:
								// 未定義的預設以type 1處理
								tmpView = mInflater.inflate(
										R.layout.view_type1_field, null);
								break;
							}

							TextView title = (TextView) tmpView
									.findViewById(R.id.field_title);
							StringBuffer mBuffer = new StringBuffer();
							// A required field gets a red asterisk after its black title, rendered
							// through Html.fromHtml.
							if (tmpObj.is_required.equals("1"))
								title.setText(Html
										.fromHtml(mBuffer
												.append("<font color='black'>")
												.append(tmpObj.show_title)
												.append("</font>")
												.append("<font color='red'>")
												.append(" *")
												.append("</font>").toString()));
							else
								title.setText(Html
										.fromHtml(mBuffer
												.append("<font color='black'>")
												.append(tmpObj.show_title)
												.append("</font>").toString()));
							// Adding the view to this map is what makes checkRegisterData see the
							// field.
							mRegisterData.put(tmpObj, tmpView);
							mDataLayout.addView(tmpView, lp);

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
			} else if (getClassName(msg).equals(GetSystemMapEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(
												((String) msg.obj)
														.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList nl = root.getElementsByTagName("list");
						switch (msg.arg1) {
						case 0:
							// The list is replaced, not appended to, so repeated replies do not
							// duplicate options.
							if (!mCountryObjs.isEmpty())
								mCountryObjs.clear();
							for (int i = 0; i < nl.getLength(); i++) {
								Element elem = (Element) nl.item(i);

								MapObject mLocalobj = new MapObject();
								mLocalobj.setDatas(elem.getChildNodes());
								mCountryObjs.add(mLocalobj);
							}
							if (mTmpView != null) {
								TextView selcet_item = (TextView) mTmpView
										.findViewById(R.id.selcet_country);
								if (mCountryObjs.size() > 0) {
									// An id of "0" means nothing is chosen, so the first country
									// is taken and shown. Otherwise only the label of the matching
									// country is shown, and an id with no match leaves the label
									// unchanged.
									if (!mLocalData.smcoid.equals("0")) {
										for (int i = 0; i < mCountryObjs
												.size(); i++) {
											if (mLocalData.smcoid
													.equals(mCountryObjs.get(i).smcoid)) {
												selcet_item
														.setText(mCountryObjs
																.get(i).country);
												break;
											}
										}
									} else {
										mLocalData.smcoid = mCountryObjs.get(0).smcoid;
										selcet_item.setText(mCountryObjs
												.get(0).country);
									}
								}
							}
							// The next level is requested with the settled country id, even when
							// the country list came back empty.
							GetSystemMapEvent event = new GetSystemMapEvent(mContext, mLocalData.smcoid,
									null, null, null);
							event.setInfoType(1);
							event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(event);
							break;
						case 1:
							if (!mStateObjs.isEmpty())
								mStateObjs.clear();
							for (int i = 0; i < nl.getLength(); i++) {
								Element elem = (Element) nl.item(i);

								MapObject mLocalobj = new MapObject();
								mLocalobj.setDatas(elem.getChildNodes());
								mStateObjs.add(mLocalobj);
							}
							if (mTmpView != null) {
								TextView selcet_item = (TextView) mTmpView
										.findViewById(R.id.selcet_state);
								if (mStateObjs.size() > 0) {
									// Same rule as for countries: "0" takes the first state, and
									// any other id shows the matching state's name.
									if (!mLocalData.smsid.equals("0")) {
										for (int i = 0; i < mStateObjs.size(); i++) {
											if (mLocalData.smsid
													.equals(mStateObjs.get(i).smsid)) {
												selcet_item.setText(mStateObjs
														.get(i).state);
												break;
											}
										}
									} else {
										mLocalData.smsid = mStateObjs.get(0).smsid;
										selcet_item.setText(mStateObjs.get(0).state);
									}
								}
							}
							event = new GetSystemMapEvent(mContext, mLocalData.smcoid,
									mLocalData.smsid, null, null);
							event.setInfoType(2);
							event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(event);
							break;
						case 2:
							if (!mCityObjs.isEmpty())
								mCityObjs.clear();
							for (int i = 0; i < nl.getLength(); i++) {
								Element elem = (Element) nl.item(i);

								MapObject mLocalobj = new MapObject();
								mLocalobj.setDatas(elem.getChildNodes());
								mCityObjs.add(mLocalobj);
							}
							// Takes the first city's id but does not change the city label, then
							// asks for that city's areas. Example: after a country pick, state "0"
							// becomes the first state, and this step then sets the first city and
							// requests its areas.
							if (mTmpView != null && !mCityObjs.isEmpty()) {
								TextView selcet_item = (TextView) mTmpView
										.findViewById(R.id.selcet_city);
								mLocalData.smcid = mCityObjs.get(0).smcid;
							}

							event = new GetSystemMapEvent(mContext, mLocalData.smcoid,
									mLocalData.smsid, mLocalData.smcid, mLocalData.smaid);
							event.setInfoType(3);
							event.setHandler(mHandler);
							ConnectionService.getInstance().addAction(event);
							break;
						case 3:
							if (!mAreaObjs.isEmpty())
								mAreaObjs.clear();
							for (int i = 0; i < nl.getLength(); i++) {
								Element elem = (Element) nl.item(i);

								MapObject mLocalobj = new MapObject();
								mLocalobj.setDatas(elem.getChildNodes());
								mAreaObjs.add(mLocalobj);
							}
							if (mTmpView != null && !mAreaObjs.isEmpty()) {
								TextView selcet_item = (TextView) mTmpView
										.findViewById(R.id.selcet_zone);
								// The first area's id becomes the default. Area is the last level,
								// so no further request follows.
								mLocalData.smaid = mAreaObjs.get(0).smaid;
							}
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

					break;
				}
				}

			} else if (getClassName(msg).equals(RegisterEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(
												((String) msg.obj)
														.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();

						// Declared final so the dialog's click listener can read the status once
						// the user presses OK.
						final NodeList status = root
								.getElementsByTagName("statusCode");
						if (status.getLength() > 0) {
							final NodeList nlMsg = root
									.getElementsByTagName("message");
							if (nlMsg.getLength() > 0) {
								Element elemMsg = (Element) nlMsg.item(0);
								// The server message is shown whatever the status code. Pressing
								// OK starts a login with the submitted account and password only
								// when the status is B000, and with no message element there is
								// neither a dialog nor a login.
								LCRMDialog.buildAlertDialog(mContext, mAlertDialog,
										0,
										elemMsg.getFirstChild().getNodeValue(),
										getResources().getString(R.string.text_alert_ok),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Element elem = (Element) status.item(0);
												String strSatus = elem.getFirstChild()
														.getNodeValue();
												if(strSatus.equals("B000")) {
													LoginEvent eventLogin = new LoginEvent(mContext,
															mAccount, mPW);
													eventLogin.setHandler(mHandler);
													ConnectionService.getInstance().addAction(
															eventLogin);
												}
											}
										});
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
					break;
				}
				}
			} else if (getClassName(msg).equals(LoginEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					AccountObject mAccountData = new AccountObject();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(((String) msg.obj)
												.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList nl = root.getElementsByTagName("login");
						Element elem = (Element) nl.item(0);
						// status check
						NodeList nl_status = root
								.getElementsByTagName("statusCode");
						if (nl_status.getLength() > 0) {
							Element elem_status = (Element) nl_status.item(0);
							String status = elem_status.getFirstChild()
									.getNodeValue();
							// G000 stores the account through LCRMUtility.setUserAccount and then
							// picks the next screen from mCertificationType.
							if (status.equals("G000")) {
								mAccountData.setDatas(elem.getChildNodes());

								mAccountData.account = mAccount;

								mAccountData.setAccountDetailObject(elem);

								LCRMUtility.setUserAccount(mContext,
										mAccountData);

								if (mCertificationType.equals("0")) {
									// 下一頁 (一般認證碼)
									Intent intent = new Intent(mContext,
											NormalVerifyActivity.class);
									// Type 0 finishes this screen right after starting
									// NormalVerifyActivity, so result 1001 never comes back here.
									startActivityForResult(intent, 1001);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
									finish();
								} else if (mCertificationType.equals("1")) {
									// 下一頁 (兩部驟認證)
									Intent intent = new Intent(mContext,
											EmailVerifyActivity.class);
									intent.putExtra(EMAIL, mAccount);
									// The verify extra set to true reaches EmailVerifyActivity
									// from this login path.
									intent.putExtra("verify", true);
									startActivityForResult(intent, 1001);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} else if (mCertificationType.equals("2")) {
									// 下一頁 (手機SMS認證)
									Intent intent = new Intent(mContext,
											SMSVerifyActivity.class);
									// The phone number comes from field id 4, captured at submit.
									intent.putExtra("phone", registerData.get("4"));
									startActivityForResult(intent, 1001);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} else if (mCertificationType.equals("3")) {
									Intent in = new Intent();
									Bundle bundle = new Bundle();
									// Type 3 needs no verification, so RESULT_OK is reported to
									// the caller and the screen closes.
									setResult(RESULT_OK, null);
									finish();
									overridePendingTransition(
											R.anim.push_bottom_in,
											R.anim.push_bottom_out);
								}

							} else {
								// G002 with a message still leads to NormalVerifyActivity when the
								// type is 0. Other certification types do nothing on G002.
								if (status.equals("G002")) {
									final NodeList nlMsg = root
											.getElementsByTagName("message");
									if (nlMsg.getLength() > 0) {
										if (mCertificationType.equals("0")) {
											// 下一頁 (一般認證碼)
											Intent intent = new Intent(mContext,
													NormalVerifyActivity.class);
											startActivityForResult(intent, 1001);
											overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
											finish();

										}

									}
								}
							}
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
			} else if (getClassName(msg).equals(GetMemberInfoEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(
												((String) msg.obj)
														.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList nl = root.getElementsByTagName("statusCode");
						if (nl.getLength() > 0) {
							Element elem = (Element) nl.item(0);
							String statusCode = elem.getFirstChild()
									.getNodeValue();
							// P000 opens explain_link in WebviewActivity, titled with the member
							// info string. Any other code shows the server's message instead.
							if (statusCode.equals("P000")) {
								nl = root.getElementsByTagName("explain_link");
								if (nl.getLength() > 0) {
									elem = (Element) nl.item(0);

									Intent mIntent = new Intent(mContext,
											WebviewActivity.class);
									mIntent.putExtra("title", getResources()
											.getString(R.string.btn_member_info));
									mIntent.putExtra("url", elem
											.getFirstChild().getNodeValue());
									startActivity(mIntent);
									overridePendingTransition(
											R.anim.push_up_in, R.anim.push_up_out);
								}

							} else {
								nl = root.getElementsByTagName("message");
								if (nl.getLength() > 0) {
									elem = (Element) nl.item(0);
									LCRMDialog.buildAlertDialog(mContext, mAlertDialog,
											0,
											elem.getFirstChild().getNodeValue(),
											mContext.getResources().getString(
													R.string.text_alert_ok),
											null);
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
					break;
				}
				}
			} else if (getClassName(msg).equals(LoginEvent.class.getName())) {
				switch (msg.what) {
				case ConnectionEvent.SUCCESS: {
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					AccountObject mAccountData = new AccountObject();
					Document doc = null;
					try {
						doc = factory
								.newDocumentBuilder()
								.parse(new InputSource(
										new java.io.ByteArrayInputStream(((String) msg.obj)
												.getBytes("utf-8"))));
						Element root = doc.getDocumentElement();
						NodeList nl = root.getElementsByTagName("login");
						Element elem = (Element) nl.item(0);
						// status check
						NodeList nl_status = root.getElementsByTagName("statusCode");
						if (nl_status.getLength() > 0) {
							Element elem_status = (Element) nl_status.item(0);
							String status = elem_status.getFirstChild()
									.getNodeValue();
							if (status.equals("G000")) {
								mAccountData.setDatas(elem.getChildNodes());

								mAccountData.account = mAccount;

								mAccountData.setAccountDetailObject(elem);

								LCRMUtility.setUserAccount(mContext,
										mAccountData);
								gotoVerifyPage();
							}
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
		}
	};

	/**
	 * Caches a row's label TextView in the row tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView content;
	}

	/**
	 * Lists plain strings for the date pickers. A tap writes the string into the date part chosen
	 * by mSelectType and closes the shared dialog.
	 */
	class ItemAdapter extends BaseAdapter {
		Context mContext;
		View mView;
		LayoutInflater mInflater;
		List<String> mDatas;
		int mSelectType;

		/**
		 * Must be called before the adapter is attached to a list, because getCount reads mDatas.
		 */
		public void setData(int selectType, List<String> datas, View view) {
			mDatas = datas;
			mView = view;
			mSelectType = selectType;
		}

		public ItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated fresh when there is nothing to reuse, or when the recycled view is
			// a bare TextView that carries no holder tag.
			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(
						R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(mDatas.get(pos));

			// The listener is set again on each bind so the captured pos matches the row now
			// shown.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (mSelectType) {
					case 1:
						TextView selected_year = (TextView) mView
								.findViewById(R.id.select_year);
						selected_year.setText(mDatas.get(pos));
						break;
					case 2:
						TextView selected_month = (TextView) mView
								.findViewById(R.id.select_month);
						selected_month.setText(mDatas.get(pos));
						break;
					case 3:
						TextView selected_day = (TextView) mView
								.findViewById(R.id.select_day);
						selected_day.setText(mDatas.get(pos));
						break;
					}
					mSelectDialog.dismiss();
				}
			});

			return convertView;
		}

	}

	/**
	 * Options for a type 4 field. A tap shows the option's title and stores the option as the
	 * field view's tag, which checkRegisterData reads as the chosen value.
	 */
	class SelectItemAdapter extends BaseAdapter {
		Context mContext;
		View mView;
		LayoutInflater mInflater;
		List<RegitserItemObject> mDatas;

		public void setData(List<RegitserItemObject> data, View view) {
			mDatas = data;
			mView = view;
		}

		public SelectItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(
						R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.content.setText(mDatas.get(pos).title);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView selected_item = (TextView) mView
							.findViewById(R.id.selcet_item);
					selected_item.setText(mDatas.get(pos).title);
					mView.setTag(mDatas.get(pos));
					mSelectDialog.dismiss();
				}
			});

			return convertView;
		}

	}

	/**
	 * mSelectType 0 to 3 chooses which name is listed (country, state, city or area) and which id
	 * a tap sets.
	 */
	class AreaItemAdapter extends BaseAdapter {
		Context mContext;
		View mView;
		LayoutInflater mInflater;
		List<MapObject> mDatas;
		int mSelectType;
		MapObject mLocal;

		public void setData(int selectType, MapObject local,
				List<MapObject> data, View view) {
			mDatas = data;
			mView = view;
			mSelectType = selectType;
			mLocal = local;
		}

		public AreaItemAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null || convertView instanceof TextView) {
				convertView = mInflater.inflate(
						R.layout.view_dialog_list_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) convertView
						.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (mSelectType) {
			case 0:
				holder.content.setText(mDatas.get(pos).country);
				break;
			case 1:
				holder.content.setText(mDatas.get(pos).state);
				break;
			case 2:
				holder.content.setText(mDatas.get(pos).city);
				break;
			case 3:
				holder.content.setText(mDatas.get(pos).area);
				break;
			}

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Picking a level resets all lower ids to "0" and requests the next level.
					// That reply sees "0", selects its first entry and cascades on. Example:
					// choosing a country sets state, city and area to "0" and asks for states, the
					// reply takes the first state and asks for cities, and the chain continues
					// down to areas.
					switch (mSelectType) {
					case 0:
						TextView selected_country = (TextView) mView
								.findViewById(R.id.selcet_country);
						selected_country.setText(mDatas.get(pos).country);
						selected_country.setTag(mDatas.get(pos));
						// mLocal and mLocalData are the same object here, since every setData call
						// in this class passes mLocalData.
						mLocal.smcoid = mDatas.get(pos).smcoid;
						mLocalData.smsid = "0";
						mLocalData.smcid = "0";
						mLocalData.smaid = "0";
						GetSystemMapEvent event = new GetSystemMapEvent(
								mContext, mLocal.smcoid, null, null, null);
						event.setInfoType(1);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
						break;
					case 1:

						TextView selected_state = (TextView) mView
								.findViewById(R.id.selcet_state);
						selected_state.setText(mDatas.get(pos).state);
						selected_state.setTag(mDatas.get(pos));
						mLocal.smsid = mDatas.get(pos).smsid;
						mLocalData.smcid = "0";
						mLocalData.smaid = "0";
						event = new GetSystemMapEvent(mContext, mLocal.smcoid,
								mLocal.smsid, null, null);
						event.setInfoType(2);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
						break;
					case 2:
						TextView selected_city = (TextView) mView
								.findViewById(R.id.selcet_city);
						selected_city.setText(mDatas.get(pos).city);
						selected_city.setTag(mDatas.get(pos));
						mLocal.smcid = mDatas.get(pos).smcid;
						mLocalData.smaid = "0";
						mLocalData.smcid = mDatas.get(pos).smcid;
						event = new GetSystemMapEvent(mContext, mLocal.smcoid,
								mLocal.smsid, mLocal.smcid, mLocal.smaid);
						event.setInfoType(3);
						event.setHandler(mHandler);
						ConnectionService.getInstance().addAction(event);
						break;
					// Area is the last level, so picking one sends no further request.
					case 3:
						TextView selected_area = (TextView) mView
								.findViewById(R.id.selcet_zone);
						selected_area.setText(mDatas.get(pos).area);
						selected_area.setTag(mDatas.get(pos));
						mLocal.smaid = mDatas.get(pos).smaid;
						mLocalData.smaid = mDatas.get(pos).smaid;

						break;
					}
					mSelectDialog.dismiss();
				}
			});
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Any OK result closes this screen, and only request 1001 also passes RESULT_OK on to the
		// caller. Other result codes leave the screen open.
		if (resultCode == RESULT_OK) {
			if(requestCode == 1001){
				setResult(RESULT_OK, null);		
			}
			finish();
		}
	}
}
