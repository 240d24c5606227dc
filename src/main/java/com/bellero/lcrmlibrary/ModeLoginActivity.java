/*
 * Runs a login screen: a tap on the login button queues a LoginEvent with ConnectionService, and
 * the shared handler parses the XML reply. When the status is "G000", it stores the account. It
 * then either broadcasts LCRM.ACTION_LOGIN_COMPLETED and closes, or shows a verification dialog
 * whose OK button queues a GetMemberModuleEvent. The reply to that event is scanned for a module
 * whose moid is "2", and finding one opens MemberEditSelectActivity. mInputAccount is written on
 * the tap and read when the reply arrives, so the stored account is the one that was submitted.
 * When launched with the "isStart" extra, back first asks for confirmation and broadcasts a
 * login-failed action.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberModuleEvent;
import com.bellero.lcrm.connection.event.LoginEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.tool.BelleRoLog;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMDialog;
import com.bellero.lcrmlibrary.tool.LCRMUtility;
import com.bellero.lcrmlibrary.view.MyVideoView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ModeLoginActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private ImageView mClose;
	private EditText mAccount;
	private EditText mPassword;
	private MyVideoView mVideoBG;
	private ImageView mImgBg;
	private RelativeLayout mBtnLogin;
	private TextView mForgetPW;
	/**
	 * Set when the login request is queued and copied into the AccountObject when the reply comes
	 * back, overriding whatever the reply's login data set.
	 */
	private String mInputAccount;
	private String mInputPW;
	private TextView mRule;
	/**
	 * Set to the module whose moid is "2" just before MemberEditSelectActivity is opened.
	 */
	private MemberModuleObject mMemberModuleObject;
	/**
	 * Set to the moid "5" module, but only if it comes before any moid "2" module in the reply,
	 * because finding "2" ends the scan.
	 */
	private MemberModuleObject mMemberInfoObject;
	/**
	 * Replaced in onCreate by the launching intent's action when that action is non-null.
	 */
	private String mLoginAction = "com.bellero.lcrm.backafterlogin";
	private TextView mDatas;
	/**
	 * One dialog built in onCreate and handed to every alert below, so each alert reuses it.
	 */
	private Dialog mAlertDialog;
	/**
	 * Read from the "isStart" extra and cleared on the first back press, so only that press shows
	 * the exit prompt.
	 */
	private boolean mIsStart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_mode_two);
		
		mContext = this;
		mClose = (ImageView) findViewById(R.id.btn_close);
		mAccount = (EditText) findViewById(R.id.account);
		mPassword = (EditText) findViewById(R.id.pw);
		mBtnLogin = (RelativeLayout) findViewById(R.id.btn_login);
		mForgetPW = (TextView) findViewById(R.id.get_pw);
		mVideoBG = (MyVideoView) findViewById(R.id.video_bg);
		mImgBg = (ImageView) findViewById(R.id.img_bg);
		mRule = (TextView) findViewById(R.id.rule);
		mDatas = (TextView)findViewById(R.id.datas);
		
		mBtnLogin.setOnClickListener(this);
		mForgetPW.setOnClickListener(this);
		mRule.setOnClickListener(this);
		mClose.setOnClickListener(this);
		
		// The "hint" text replaces the datas label only when the extra is present; otherwise the
		// layout's text stays.
		if (getIntent().getStringExtra("hint") != null) {
			mDatas.setText(getIntent().getStringExtra("hint"));
		}
		mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
		mIsStart = getIntent().getBooleanExtra("isStart", false);
		if(getIntent().getAction() != null){
			mLoginAction = getIntent().getAction();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// When the debug status is on, a fixed account and password are sent and the text
			// fields are ignored.
			if(LCRMUtility.GetAmazionDebugStatus()){
				mInputAccount = "a@a.a";
				LoginEvent event = new LoginEvent(this, mInputAccount, "1234");
				event.setHandler(handler);
				ConnectionService.getInstance().addAction(event);
			}else{
				// Both fields must be non-empty; otherwise the tap does nothing and shows no
				// message.
				if (mAccount.getText().length() > 0 && mPassword.getText().length() > 0) {
					mInputAccount = mAccount.getText().toString();
					mInputPW = mPassword.getText().toString();
					LoginEvent event = new LoginEvent(this, mInputAccount, mInputPW);
					event.setHandler(handler);
					ConnectionService.getInstance().addAction(event);
				}
			}

		} else if (v.getId() == R.id.get_pw) {
			Intent intent = new Intent(this, GetPasswordActivity.class);
			// Mode 0 is passed to GetPasswordActivity.
			intent.putExtra("mode", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (v.getId() == R.id.btn_close) {
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}
	
	/**
	 * Routes replies by the event class name in the message. Only messages with what == SUCCESS are
	 * handled, and msg.obj is read as the XML reply string.
	 */
	EventHandler handler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			
			// getClassName identifies which event produced the message, so this one handler serves
			// both the login and member-module requests.
			if (getClassName(msg).equals(LoginEvent.class.getName())) {
				// Failed or non-SUCCESS replies are ignored with no feedback to the user.
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					AccountObject account = new AccountObject();

					try {
						DocumentBuilder builder = factory.newDocumentBuilder();
						// The reply string is encoded as UTF-8 bytes before parsing so the parser
						// reads it from a byte stream.
						InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
						Document document = builder.parse(is);
						Element root = document.getDocumentElement();
						Element data = (Element) root.getElementsByTagName("login").item(0);

						NodeList statusList = root.getElementsByTagName("statusCode");
						// If the reply has no statusCode element, nothing happens.
						if (statusList.getLength() > 0) {
							Element status = (Element) statusList.item(0);
							String isSuccess = status.getFirstChild().getNodeValue();
							// "G000" is the only status treated as a successful login; any other
							// value takes the error-message path.
							if (isSuccess.equals("G000")) {
								// The account is filled from the children of the first login
								// element, then its account field is set to the submitted text.
								account.setDatas(data.getChildNodes());
								account.account = mInputAccount;
								account.setAccountDetailObject(data);
								
								// The account is saved before any branch, so it is stored even
								// when verification is still required.
								LCRMUtility.setUserAccount(mContext, account);

								// Only cert_enable "1" together with field_check "1" completes the
								// login. Every other combination shows the same verification
								// dialog.
								if(account.cert_enable.equals("1")){
									if(account.field_check.equals("1")){
										Intent loginIntent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("account", account);
										loginIntent.putExtras(bundle);
										loginIntent.setAction(LCRM.ACTION_LOGIN_COMPLETED);
										// Restricting the broadcast to this app's package keeps
										// the completed-login account inside the app.
										loginIntent.setPackage(mContext.getPackageName());
										sendBroadcast(loginIntent);
										finish();
										overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

									}else{
										// The OK button queues GetMemberModuleEvent with this same
										// handler, so its reply comes back to the second branch
										// below.
										View.OnClickListener listener = new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												GetMemberModuleEvent event = new GetMemberModuleEvent(mContext);
												event.setHandler(handler);
												ConnectionService.getInstance().addAction(event);
											}
										};
										LCRMDialog.buildAlertDialog(mContext, mAlertDialog, 0, 
												mContext.getResources().getString(R.string.text_login_need_verify),
												mContext.getResources().getString(R.string.text_alert_ok), listener);
									}
								}else{
									BelleRoLog.d("SHOW DIALOG");
									View.OnClickListener listener = new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											BelleRoLog.d("Dialog onclick");
											GetMemberModuleEvent event = new GetMemberModuleEvent(mContext);
											event.setHandler(handler);
											ConnectionService.getInstance().addAction(event);
										}
									};
									LCRMDialog.buildAlertDialog(mContext, mAlertDialog, 0, 
											mContext.getResources().getString(R.string.text_login_need_verify),
											mContext.getResources().getString(R.string.text_alert_ok), listener);
								}

							} else {
								String msgStr = status.getFirstChild().getNodeValue();
								// The alert shows the first message element's text; if the reply
								// has no message element, no alert appears.
								NodeList messageList = root.getElementsByTagName("message");
								if(messageList.getLength()>0){
									Element message = (Element) messageList.item(0);
									String messageStr = message.getFirstChild().getNodeValue();
									LCRMDialog.buildAlertDialog(mContext, mAlertDialog, 0,messageStr, mContext.getResources().getString(R.string.text_alert_ok),new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Here OK only closes the dialog, leaving the user on
											// the login screen to try again.
											mAlertDialog.dismiss();
										}
									});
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

				}
			}else if(getClassName(msg).equals(GetMemberModuleEvent.class.getName())){
				if (msg.what == ConnectionEvent.SUCCESS) {
					
					
					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						InputSource is = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
						Document document = builder.parse(is);
						Element root = document.getDocumentElement();
						// Each list element is one module; they are checked in document order.
						NodeList list = root.getElementsByTagName("list");
						if (list.getLength() > 0) {
							for (int i = 0; i < list.getLength(); i++) {
								Element module = (Element) list.item(i);
								MemberModuleObject object = new MemberModuleObject();
								object.setDatas(module.getChildNodes());
								// The first module with moid "2" wins. It is passed to
								// MemberEditSelectActivity, this screen finishes, and the return
								// skips the rest of the list. If no module has moid "2", the
								// screen stays open.
								if (object.moid.equals("2")) {
									mMemberModuleObject = object;
									Intent startIntent = new Intent(mContext,MemberEditSelectActivity.class);
									startIntent.putExtra("module", object);
									startActivity(startIntent);
									overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
									finish();
									return;
								}else if(object.moid.equals("5")){
									mMemberInfoObject = object;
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

	@Override
	public void onBackPressed() {
		// The prompt's Cancel does nothing, but mIsStart is already false, so the next back press
		// closes normally.
		if(mIsStart){
			mIsStart = false;
			new AlertDialog.Builder(ModeLoginActivity.this)
			.setTitle(getResources().getString(R.string.dialog_title))
			.setMessage(getResources().getString(R.string.dialog_exit))
			.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent();
					// OK sends the login-failed broadcast before finishing, so listeners learn
					// that the login screen was left without logging in.
					intent.setAction("com.bellero.lcrmlibrary.LOGIN_FAILED");
					sendBroadcast(intent);
					finish();
				}
			})
			.setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.show();
		}else{
			super.onBackPressed();
		}
	}
	
}
