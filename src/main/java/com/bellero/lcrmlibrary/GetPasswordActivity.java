/*
 * Runs a password-recovery screen that takes either an email address or a phone number, chosen by
 * the MODE extra, and sends it to the server as a GetPasswordEvent. Button clicks arrive in
 * onClick, which checks the input locally and then either queues the event on the
 * ConnectionService singleton or shows an alert. The server reply comes back through mHanler,
 * which parses it as XML and shows its message in the shared dialog built by buildAlertDialog.
 * Only a reply with status L000 gives that dialog an OK button that closes the screen.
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

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetPasswordEvent;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 取得密碼 Activity
 * 
 * @see Activity
 */
public class GetPasswordActivity extends Activity implements OnClickListener
{
	/**
	 * Values for the MODE extra; onCreate falls back to MODE_EMAIL when the extra is absent, and
	 * any value other than MODE_EMAIL is treated as phone mode.
	 */
	public static final int MODE_EMAIL = 0;
	public static final int MODE_PHONE = 1;
	public static final String MODE = "mode";

	private RelativeLayout mBack;
	private RelativeLayout mGetPW;
	private LinearLayout mEmailLayout;
	private LinearLayout mPhoneLayout;

	private EditText mEmail;
	private EditText mPhone;

	private Dialog mAlertDialog;
	private LayoutInflater mInflater;
	private View mAlertView;

	private int mGetMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_password);

		// 初始化元件
		mBack = (RelativeLayout) findViewById(R.id.btn_back);
		mGetPW = (RelativeLayout) findViewById(R.id.btn_getpw);
		mEmailLayout = (LinearLayout) findViewById(R.id.getpw_email_layout);
		mPhoneLayout = (LinearLayout) findViewById(R.id.getpw_phone_layout);
		mEmail = (EditText) findViewById(R.id.input_email);
		mPhone = (EditText) findViewById(R.id.input_phone);
		mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		mGetMode = getIntent().getIntExtra(MODE, MODE_EMAIL);

		if (mGetMode == MODE_EMAIL) {
			mEmailLayout.setVisibility(View.VISIBLE);
			mPhoneLayout.setVisibility(View.GONE);
		} else {
			mEmailLayout.setVisibility(View.GONE);
			mPhoneLayout.setVisibility(View.VISIBLE);
		}

		mBack.setOnClickListener(this);
		mGetPW.setOnClickListener(this);
	}
	
	/**
	 * Acts only on successful GetPasswordEvent replies. msg.obj is parsed as XML, the first
	 * statusCode decides between success (L000) and failure, and the first message element
	 * supplies the dialog text. A reply lacking either element shows nothing.
	 * UnsupportedEncodingException from getBytes is a subclass of IOException, so it lands in that
	 * catch and, like the others, is only printed.
	 */
	EventHandler mHanler = new EventHandler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetPasswordEvent.class.getName())) {
				if (msg.what == ConnectionEvent.SUCCESS) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db;
					try {
						db = dbf.newDocumentBuilder();
						org.w3c.dom.Document dom = null;
						dom = db.parse(new InputSource(new ByteArrayInputStream(
								((String) msg.obj).getBytes("utf-8"))));
						org.w3c.dom.Element root = dom.getDocumentElement();

						org.w3c.dom.NodeList confw = root
								.getElementsByTagName("statusCode");
						if (confw.getLength() > 0) {
							org.w3c.dom.Element configElt = (org.w3c.dom.Element) confw
									.item(0);
							if (configElt.getFirstChild().getNodeValue().equals("L000")) {
								// 成功
								org.w3c.dom.NodeList confw1 = root
										.getElementsByTagName("message");
								if (confw1.getLength() > 0) {
									org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
											.item(0);

									buildAlertDialog(0, configElt1.getFirstChild()
											.getNodeValue());
								}
							} else {
								// 失敗
								org.w3c.dom.NodeList confw1 = root
										.getElementsByTagName("message");
								if (confw1.getLength() > 0) {
									org.w3c.dom.Element configElt1 = (org.w3c.dom.Element) confw1
											.item(0);

									buildAlertDialog(1, configElt1.getFirstChild()
											.getNodeValue());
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

			}
		}
	};
	

	/**
	 * Reuses mAlertDialog with a new alert view on each call. Both arg0 values hide the image: 0
	 * makes OK finish the screen with RESULT_OK and the slide-out animation, 1 makes OK only
	 * dismiss, and any other value leaves the new button with no listener.
	 */
	void buildAlertDialog(int arg0, String message)
	{
		// A reply that arrives after the screen was closed has no window to show in.
		if (isFinishing()) return;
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
			alertButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					mAlertDialog.dismiss();
				}
			});

			break;
		case 1:
			alertImg.setVisibility(View.GONE);
			alertButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mAlertDialog.dismiss();
				}
			});
			break;
		}
		mAlertDialog.show();
	}

	@Override
	public void onClick(View v)
	{
		// Back finishes without calling setResult, so the caller gets RESULT_CANCELED, unlike the
		// success dialog, which reports RESULT_OK.
		if (v.getId() == R.id.btn_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if (v.getId() == R.id.btn_getpw) {
			// Email mode checks the address with LCRMUtility.isEmail, while phone mode only checks
			// that something was typed. Rejected input shows a type 1 alert whose OK just
			// dismisses, and the screen stays open.
			if (mGetMode == MODE_EMAIL) {
				// 檢查信箱
				if (LCRMUtility.isEmail(mEmail.getText().toString())) {
					// 送出 Email
					GetPasswordEvent event = new GetPasswordEvent(
							GetPasswordActivity.this, mEmail.getText().toString());
					event.setHandler(mHanler);
					ConnectionService.getInstance().addAction(event);

				} else {
					// 用戶輸入格式錯誤
					buildAlertDialog(1,
							getResources().getString(R.string.text_getpw_hint_mail));
				}
			} else {
				// 檢查手機
				if (mPhone.getText().length() > 0) {
					// 送出手機
					GetPasswordEvent event = new GetPasswordEvent(
							GetPasswordActivity.this, mPhone.getText().toString());
					event.setHandler(mHanler);
					ConnectionService.getInstance().addAction(event);
				} else {
					buildAlertDialog(
							1,
							getResources().getString(
									R.string.text_getpw_hint_phone));
				}
			}
		}
	}

}
