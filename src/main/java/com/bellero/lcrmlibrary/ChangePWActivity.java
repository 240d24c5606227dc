/*
 * Lets a member view the current password and set a new one. onCreate reads the module ids from
 * the intent and queues a GetShowPasswordEvent whose reply fills the current-password view. The
 * send button queues a ChangePWEvent only when the two new-password fields match. Both replies
 * come back through mHandler as XML strings, and the handler routes each one by its event class
 * name.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ChangePWEvent;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetShowPasswordEvent;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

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

public class ChangePWActivity extends Activity
{
	private TextView mMyPW;
	private EditText mMyNewPW;
	private EditText mMyNewPWConfirm;
	private RelativeLayout mBtnSend;
	private ImageView mBack;
	private MemberModuleObject mModule;
	private String mMoid;
	private String mApid;
	private Context mContext;
	/**
	 * Handles only replies whose what is ConnectionEvent.SUCCESS; every other result is ignored
	 * without showing anything.
	 */
	EventHandler mHandler = new EventHandler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			if(getClassName(msg).equals(ChangePWEvent.class.getName()))
			{
				if (msg.what == ConnectionEvent.SUCCESS)
				{
					try
					{
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder;
						builder = factory.newDocumentBuilder();
						// msg.obj is cast to String and parsed as UTF-8 XML, so a non-String obj
						// throws ClassCastException, which none of the catch clauses handle.
						Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element ele1 = xmldoc.getDocumentElement();
						NodeList idle = ele1.getElementsByTagName("statusCode");
						NodeList idle2 = ele1.getElementsByTagName("message");
						if(idle.getLength() > 0)
						{
							Element e1 = (Element) idle.item(0);
							// Takes the text of the first statusCode element anywhere in the
							// document; an empty element has no first child and throws
							// NullPointerException.
							String ele = e1.getFirstChild().getNodeValue();
							if(ele.equals("S204"))
							{
								// Status S204 closes the screen; the message below is still shown
								// as a toast afterwards.
								finish();
								overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
							}
							// The server's message is shown for every status code, so failures are
							// reported this way too.
							if(idle2.getLength() > 0)
							{
								Element e2 = (Element) idle2.item(0);
								String errorMessage = e2.getFirstChild().getNodeValue();
								Toast.makeText(mContext,errorMessage, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					} catch (SAXException e)
					{
						e.printStackTrace();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			} else if(getClassName(msg).equals(GetShowPasswordEvent.class.getName()))
			{
				if(msg.what == ConnectionEvent.SUCCESS)
				{
					try
					{
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder;
						builder = factory.newDocumentBuilder();
						Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						Element ele = xmldoc.getDocumentElement();
						NodeList idle = ele.getElementsByTagName("nowpsd");
						System.out.println("@@@@@@" + idle.getLength());
						if(idle.getLength() > 0)
						{
							Element e = (Element) idle.item(0);
							// The current password is the text of the first nowpsd element.
							String pw = e.getFirstChild().getNodeValue();
							mMyPW.setText(pw);
						}
					} catch (ParserConfigurationException e1)
					{
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					} catch (SAXException e1)
					{
						e1.printStackTrace();
					} catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
			} else if(getClassName(msg).equals(GetShowPasswordEvent.class.getName()))
			{
				if(msg.what == ConnectionEvent.SUCCESS)
				{
					try
					{
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder;
						builder = factory.newDocumentBuilder();
						Document xmldoc = builder.parse(new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8"))));
						xmldoc.getDocumentElement();
					} catch (ParserConfigurationException e1)
					{
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					} catch (SAXException e1)
					{
						e1.printStackTrace();
					} catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_change_password);
		
		mMyPW = (TextView)findViewById(R.id.my_pw);
		mMyNewPW = (EditText)findViewById(R.id.edit_my_pw);
		mMyNewPWConfirm = (EditText)findViewById(R.id.edit_my_pw_confirm);
		mBtnSend = (RelativeLayout)findViewById(R.id.btn_confirm_edit);
		mBack = (ImageView)findViewById(R.id.btn_back_img);
		
		// Without a "module" extra, mMoid and mApid stay null and are still passed to both
		// requests.
		if(getIntent().getSerializableExtra("module") != null)
		{
			mModule = (MemberModuleObject)getIntent().getSerializableExtra("module");
			mMoid = mModule.moid;
			mApid = mModule.apid;
		}
		
		// The handler is set before the event is queued so the reply can be routed back to
		// mHandler.
		GetShowPasswordEvent event = new GetShowPasswordEvent(mContext, mMoid, mApid, "4", LCRMUtility.getUserAccount(mContext).m_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
		
		mBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		mBtnSend.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Exact string match, so two empty fields count as equal and an empty password is
				// sent.
				if(mMyNewPW.getText().toString().equals(mMyNewPWConfirm.getText().toString()))
				{
					// Uses the same "4" argument and the same user m_id as the request in
					// onCreate.
					ChangePWEvent event = new ChangePWEvent(mContext, mMoid, mApid, "4", LCRMUtility.getUserAccount(mContext).m_id, mMyNewPW.getText().toString());
					event.setHandler(mHandler);
					ConnectionService.getInstance().addAction(event);
				} else
					Toast.makeText(mContext, mContext.getResources().getString(R.string.text_input_correct_pw), Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
}
