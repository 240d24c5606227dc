/*
 * Builds the parameters for a verification-code check: order, v_code and m_id, plus the contact as
 * "email" or "phone" depending on the verify type. The list and context are fields inherited from
 * BaseConnectionEvent.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

public class VerifyEvent extends BaseConnectionEvent
{
	private String API_TYPE = "v_code_check";
	public static final int EMAIL_VERIFY = 0x0;
	public static final int SMS_VERIFY = 0x1;
	
	public VerifyEvent(Context context, int vertifyType, String m_id, String v_code, String contact)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("v_code", v_code));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));

		// A type other than EMAIL_VERIFY or SMS_VERIFY adds no contact field at all.
		switch(vertifyType)
		{
		case EMAIL_VERIFY:
			nameValuePairs.add(new BasicNameValuePair("email", contact));
			break;
		case SMS_VERIFY:
			nameValuePairs.add(new BasicNameValuePair("phone", contact));
			break;
		}
		
	}
}
