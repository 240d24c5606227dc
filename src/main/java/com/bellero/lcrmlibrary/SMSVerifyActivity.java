/*
 * Sends the code as soon as the screen opens and again on each resend tap, then checks the typed
 * code on confirm. Both requests carry the logged-in member's m_id and the phone, and both share
 * mHandler. The handler parses statusCode and message from every successful reply and tells the
 * two events apart by class. A send that does not return C000 shows its message as a toast. A
 * verify that returns D000 shows the success dialog, whose button sets RESULT_OK and closes the
 * screen; any other code shows the failure dialog.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.SendCertificationEvent;
import com.bellero.lcrm.connection.event.VerifyEvent;
import com.bellero.lcrmlibrary.tool.LCRMDialog;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * SMS verification: sends a code to the "phone" extra and checks the code typed; a checked code
 * answers RESULT_OK, like EmailVerifyActivity does for e-mail.
 */
public class SMSVerifyActivity extends Activity
{
	/**
	 * Extra key under which the caller puts the phone number.
	 */
	final public static String PHONE = "phone";

	private EditText mVerifyCode;
	private String mPhone;
	/**
	 * One dialog is reused for every result; LCRMDialog replaces its content on each call.
	 */
	private Dialog mAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_verify);
		mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
		mVerifyCode = (EditText) findViewById(R.id.input_verify_code);
		// mPhone must be set before sendCode, which reads it.
		mPhone = getIntent().getStringExtra(PHONE);
		((TextView) findViewById(R.id.current_phone)).setText(mPhone);

		sendCode();

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		findViewById(R.id.btn_resend).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendCode();
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				VerifyEvent event = new VerifyEvent(SMSVerifyActivity.this, VerifyEvent.SMS_VERIFY,
						LCRMUtility.getUserAccount(SMSVerifyActivity.this).m_id,
						mVerifyCode.getText().toString(), mPhone);
				event.setHandler(mHandler);
				ConnectionService.getInstance().addAction(event);
			}
		});
	}

	private void sendCode()
	{
		SendCertificationEvent event = new SendCertificationEvent(this, null, mPhone,
				LCRMUtility.getUserAccount(this).m_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	EventHandler mHandler = new EventHandler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			// Failed requests are ignored here, and the screen stays as it was.
			if (msg.what != ConnectionEvent.SUCCESS)
				return;
			try
			{
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
						new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
				NodeList status = root.getElementsByTagName("statusCode");
				NodeList message = root.getElementsByTagName("message");
				// Missing tags give empty strings, so the checks below treat the reply as a
				// failure instead of throwing; for example, a reply with no statusCode counts as a
				// failed verify.
				String code = status.getLength() > 0 ? status.item(0).getTextContent() : "";
				String text = message.getLength() > 0 ? message.item(0).getTextContent() : "";
				if (getClassName(msg).equals(SendCertificationEvent.class.getName()))
				{
					// A successful send stays silent; only a failed one shows the server's
					// message.
					if (!code.equals("C000"))
						Toast.makeText(SMSVerifyActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				else if (getClassName(msg).equals(VerifyEvent.class.getName()))
				{
					if (code.equals("D000"))
					{
						// Type 2 shows the success picture. Its button is the only path that
						// answers RESULT_OK; leaving by back finishes with no result set.
						LCRMDialog.buildAlertDialog(SMSVerifyActivity.this, mAlertDialog, 2, text,
								getResources().getString(R.string.text_alert_ok), new OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										mAlertDialog.dismiss();
										setResult(RESULT_OK, null);
										finish();
									}
								});
					}
					else
						LCRMDialog.buildAlertDialog(SMSVerifyActivity.this, mAlertDialog, 1, text,
								getResources().getString(R.string.text_alert_ok), null);
				}
			}
			catch (Exception e)
			{
				// A reply that is not valid XML is only logged, and no toast or dialog appears.
				e.printStackTrace();
			}
		}
	};
}
