/*
 * Sends the send_certification order with both e-mail and phone plus the member id. The reply
 * reaches the handler through BaseConnectionEvent.post().
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a member a verification code by e-mail or SMS.
 */
public class SendCertificationEvent extends BaseConnectionEvent
{
	private String API_TYPE = "send_certification";

	/**
	 * Both contact arguments are always added as pairs, whichever channel is meant.
	 */
	public SendCertificationEvent(Context context, String email, String phone, String m_id)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("phone", phone));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
	}
}
