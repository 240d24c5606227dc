/*
 * Runs the email-verification screen: it shows the address passed in the launching Intent, lets
 * the user replace it, asks the server to send a verification code to it, and submits the code the
 * user types. Every server request is an event queued on the shared ConnectionService singleton
 * with mHandler attached, so replies come back through mHandler.dispatchMessage. That method
 * routes each reply by event class, parses the reply body as XML and branches on its statusCode.
 * mEmailString is the address every request uses, mFirstSend decides whether a send reply is
 * dropped, and a newly entered address is only sent a code after the server answers the check with
 * N000.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.CheckEmailEvent;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.SendCertificationEvent;
import com.bellero.lcrm.connection.event.VerifyEvent;
import com.bellero.lcrmlibrary.tool.LCRMDialog;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 信箱認證Activity
 * 
 * @see Activity
 */
public class EmailVerifyActivity extends Activity
{

	/**
	 * Intent extra keys: VERIFY is read as a boolean that makes onCreate request a code at once,
	 * and EMAIL as the address to show and verify.
	 */
	final public static String VERIFY = "verify";
	final public static String EMAIL = "email";

	private RelativeLayout mBack;
	private RelativeLayout mConfirm;
	private RelativeLayout mResend;
	private RelativeLayout mBtnEditEmail;
	private RelativeLayout mChangeMail;
	private RelativeLayout mBtnNext;
	private LinearLayout mShowLayout;
	private LinearLayout mEditLayout;
	private LinearLayout mVerifyLayout;
	private TextView mShowEmail;
	private EditText mVerifyCode;
	private EditText mNewEmail;
	private String mEmailString;
	/**
	 * Set only when the launching Intent carries an email; while it is set, dispatchMessage drops
	 * successful send replies, and the edit, next and resend buttons clear it.
	 */
	private boolean mFirstSend = false;
	private LayoutInflater mInflater;
	/**
	 * One Dialog shared by every alert on this screen; buildAlertDialog replaces its content view
	 * on each call, so a new alert overwrites one that is still showing.
	 */
	private Dialog mAlertDialog;
	private View mAlertView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_verify);

		// 初始化元件
		mBack = (RelativeLayout) findViewById(R.id.btn_back);
		mConfirm = (RelativeLayout) findViewById(R.id.btn_confirm);
		mResend = (RelativeLayout) findViewById(R.id.btn_resend);
		mShowLayout = (LinearLayout) findViewById(R.id.show_email_layout);
		mEditLayout = (LinearLayout) findViewById(R.id.edit_email_layout);
		mVerifyLayout = (LinearLayout) findViewById(R.id.verify_email_layout);
		mBtnEditEmail = (RelativeLayout) findViewById(R.id.btn_edit_email);
		mChangeMail = (RelativeLayout) findViewById(R.id.btn_confirm_deit);
		mBtnNext = (RelativeLayout) findViewById(R.id.btn_next);
		mVerifyCode = (EditText) findViewById(R.id.input_verify_code);
		mNewEmail = (EditText) findViewById(R.id.edit_my_email);
		mShowEmail = (TextView) findViewById(R.id.current_email);
		mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// 取得傳遞過來的email
		if (getIntent().getStringExtra(EMAIL) != null) {
			// Only this path sets mFirstSend, so the reply to the automatic send below produces no
			// dialog; without the extra, mEmailString stays null.
			mFirstSend = true;
			mEmailString = getIntent().getStringExtra(EMAIL);
			mShowEmail.setText(mEmailString);
		}
		// With VERIFY true the code is requested at once and the screen opens on the verify
		// layout; otherwise it opens on the layout that shows the current address. Here and in
		// every later visibility change, exactly one of the three layouts is left visible.
		if (getIntent().getBooleanExtra(VERIFY, false)) {
			// 送出驗證信
			SendCertificationEvent event = new SendCertificationEvent(this,
					mEmailString, null, LCRMUtility.getUserAccount(this).m_id);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);

			mShowLayout.setVisibility(View.GONE);
			mEditLayout.setVisibility(View.GONE);
			mVerifyLayout.setVisibility(View.VISIBLE);
		} else {
			mShowLayout.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			mVerifyLayout.setVisibility(View.GONE);
		}

		// for 回上一頁
		mBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back reports RESULT_OK with an empty Intent whether or not the address was
				// verified.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		// for 編輯信箱
		mBtnEditEmail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the flag means the reply to the send that follows a passed server check
				// is shown rather than dropped.
				mFirstSend = false;
				mShowLayout.setVisibility(View.GONE);
				mEditLayout.setVisibility(View.VISIBLE);
				mVerifyLayout.setVisibility(View.GONE);
			}
		});

		// for 下一步
		mBtnNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 送出驗證信; its reply is shown
				mFirstSend = false;
				SendCertificationEvent event = new SendCertificationEvent(
						EmailVerifyActivity.this, mEmailString, null,
						LCRMUtility.getUserAccount(EmailVerifyActivity.this).m_id);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);

				mShowLayout.setVisibility(View.GONE);
				mEditLayout.setVisibility(View.GONE);
				mVerifyLayout.setVisibility(View.VISIBLE);
			}
		});

		// for 確認驗證碼
		mConfirm.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Submits the typed code together with the current mEmailString; the reply is
				// handled in the VerifyEvent branch of mHandler.
				VerifyEvent event = new VerifyEvent(EmailVerifyActivity.this,
						0, LCRMUtility.getUserAccount(EmailVerifyActivity.this).m_id, mVerifyCode
								.getText().toString(), mEmailString);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});

		// for 重送驗證信
		mResend.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 送出驗證信; its reply is shown
				mFirstSend = false;
				SendCertificationEvent event = new SendCertificationEvent(
						EmailVerifyActivity.this, mEmailString, null,
						LCRMUtility.getUserAccount(EmailVerifyActivity.this).m_id);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});

		// for 編輯信箱
		mChangeMail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 檢查信箱正確性
				if (LCRMUtility.isEmail(mNewEmail.getText().toString())) {
					// mEmailString takes the new address before the server check runs, so every
					// later send or verify uses it regardless of the check result.
					mEmailString = mNewEmail.getText().toString();
					// 送到 Server 端檢查是否存在相同信箱
					CheckEmailEvent event = new CheckEmailEvent(
							EmailVerifyActivity.this, mNewEmail.getText()
									.toString());
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);
				} else {
					// 用戶輸入格式錯誤
					Toast.makeText(
							EmailVerifyActivity.this,
							getResources().getString(
									R.string.text_input_correct_email),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Receives replies for all three event kinds this screen queues. Each branch acts only on
	 * ConnectionEvent.SUCCESS, treats msg.obj as the XML reply text, and reads the first
	 * statusCode and message elements found anywhere under the root. A reply with no statusCode
	 * element does nothing, and parser, encoding or I/O errors are only printed.
	 */
	EventHandler mHandler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg)
		{
			// 送出驗證信
			if (getClassName(msg).equals(SendCertificationEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					// The automatic send on launch already switched to the verify layout, so its
					// confirmation dialog is skipped.
					if (mFirstSend) {
						return;
					}

					// A new factory and builder are made for each reply, and the reply string is
					// turned back into UTF-8 bytes for the parser.
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder db;
						try {
							db = dbf.newDocumentBuilder();
							org.w3c.dom.Document dom = null;
							dom = db.parse(new InputSource(
									new ByteArrayInputStream(
											((String) msg.obj)
													.getBytes("utf-8"))));
							org.w3c.dom.Element root = dom
									.getDocumentElement();
							org.w3c.dom.NodeList confw = root
									.getElementsByTagName("statusCode");
							if (confw.getLength() > 0) {
								org.w3c.dom.Element configElt = (org.w3c.dom.Element) confw
										.item(0);
								// C000 means the code was sent: the dialog shows a fixed hint and
								// its OK button switches to the verify layout. Any other code
								// shows the server's message as a short toast instead.
								if (configElt.getFirstChild().getNodeValue()
										.equals("C000")) {
									buildAlertDialog(0, EmailVerifyActivity.this.getResources().getString(R.string.text_verify_email_hint3), new OnClickListener() {

										@Override
										public void onClick(View v) {
											mShowLayout.setVisibility(View.GONE);
											mEditLayout.setVisibility(View.GONE);
											mVerifyLayout.setVisibility(View.VISIBLE);
											mAlertDialog.dismiss();
										}
									});

								} else {
									org.w3c.dom.NodeList confw1 = root
											.getElementsByTagName("message");
									if (confw1.getLength() > 0) {
										org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
												.item(0);
										Toast.makeText(
												EmailVerifyActivity.this,
												configElt1.getFirstChild()
														.getNodeValue(),
												Toast.LENGTH_SHORT).show();
									}
								}

							}
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 確認驗證碼
			} else if (getClassName(msg).equals(VerifyEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {

					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder db;
						try {
							db = dbf.newDocumentBuilder();
							org.w3c.dom.Document dom = null;
							dom = db.parse(new InputSource(
									new ByteArrayInputStream(
											((String) msg.obj)
													.getBytes("utf-8"))));
							org.w3c.dom.Element root = dom
									.getDocumentElement();
							org.w3c.dom.NodeList confw = root
									.getElementsByTagName("statusCode");
							if (confw.getLength() > 0) {
								org.w3c.dom.Element configElt = (org.w3c.dom.Element) confw
										.item(0);
								// D000 means the code was accepted: the server message is shown
								// with the success image (type 2), and OK closes the screen with
								// RESULT_OK. Other codes show the message with the failure image
								// (type 1) and the default OK, which only dismisses.
								if (configElt.getFirstChild().getNodeValue()
										.equals("D000")) {
									
									org.w3c.dom.NodeList confw1 = root
											.getElementsByTagName("message");
									if (confw1.getLength() > 0) {
										org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
												.item(0);
										
										buildAlertDialog(2, configElt1.getFirstChild().getNodeValue(), 
												new OnClickListener() {

													@Override
													public void onClick(View v) {
														mAlertDialog.dismiss();
														setResult(RESULT_OK, null);
														finish();
													}});
										
									}
									
									
								} else {
									org.w3c.dom.NodeList confw1 = root
											.getElementsByTagName("message");
									if (confw1.getLength() > 0) {
										org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
												.item(0);
										
										
										buildAlertDialog(1, configElt1.getFirstChild().getNodeValue(), null);
									}
								}

							}
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 檢查信箱有沒有存在相同信箱
			} else if (getClassName(msg).equals(CheckEmailEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {

					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					try {
						DocumentBuilder db;
						try {
							db = dbf.newDocumentBuilder();
							org.w3c.dom.Document dom = null;
							dom = db.parse(new InputSource(
									new ByteArrayInputStream(
											((String) msg.obj)
													.getBytes("utf-8"))));
							org.w3c.dom.Element root = dom
									.getDocumentElement();
							org.w3c.dom.NodeList confw = root
									.getElementsByTagName("statusCode");
							if (confw.getLength() > 0) {
								org.w3c.dom.Element configElt = (org.w3c.dom.Element) confw
										.item(0);
								// N000 lets the flow go on with a send to the new address; because
								// the edit button cleared mFirstSend, the C000 reply to that send
								// shows the dialog that opens the verify layout. Other codes show
								// the server message through LCRMDialog, which is given the same
								// shared dialog.
								if (configElt.getFirstChild().getNodeValue()
										.equals("N000")) {
									// 送出驗證信
									SendCertificationEvent event = new SendCertificationEvent(
											EmailVerifyActivity.this,
											mEmailString, null,
											LCRMUtility.getUserAccount(EmailVerifyActivity.this).m_id);
									event.setHandler(mHandler);
									ConnectionService.getInstance().addAction(
											event);
								} else {
									// 取得失敗訊息
									org.w3c.dom.NodeList confw1 = root
											.getElementsByTagName("message");
									if (confw1.getLength() > 0) {
										org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
												.item(0);
										LCRMDialog.buildAlertDialog(
												EmailVerifyActivity.this,
												mAlertDialog,
												0,
												configElt1.getFirstChild()
														.getNodeValue(),
												getResources().getString(
														R.string.text_alert_ok),
												null);
									}
								}
							}
						} catch (ParserConfigurationException e) {
							e.printStackTrace();
						}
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
	
	/**
	 * Fills the shared dialog with a freshly inflated alert view and shows it. arg0 picks the
	 * image: 0 hides it, 1 shows the failure image, 2 the success image, and any other value
	 * leaves the image as the layout defines it. A null mClick gives the OK button a listener that
	 * only dismisses.
	 */
	void buildAlertDialog(int arg0, String message, OnClickListener mClick)
	{
		mAlertView = mInflater.inflate(R.layout.view_message_alert, null);
		mAlertDialog.setContentView(mAlertView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout alertButton = (RelativeLayout) mAlertView
				.findViewById(R.id.btn_ok);
		TextView msg = (TextView) mAlertView.findViewById(R.id.alert_msg);
		ImageView alertImg = (ImageView) mAlertView
				.findViewById(R.id.alert_img);
		msg.setText(message);

		switch (arg0) {
		case 0:
			alertImg.setVisibility(View.GONE);
			break;
		case 1:
			alertImg.setVisibility(View.VISIBLE);
			alertImg.setImageResource(R.drawable.alert3_no);
			break;
		case 2:
			alertImg.setVisibility(View.VISIBLE);
			alertImg.setImageResource(R.drawable.alert4_yes);
			break;
		}
		
		if(mClick != null) {
			alertButton.setOnClickListener(mClick);
		} else {
			alertButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mAlertDialog.dismiss();
				}
			});
		}

		mAlertDialog.show();
	}

}
