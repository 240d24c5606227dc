/*
 * Sends only the check_email order and the address. The server's answer reaches the handler as the
 * message obj through BaseConnectionEvent.post().
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks whether an e-mail address can still be used.
 */
public class CheckEmailEvent extends BaseConnectionEvent
{
	private String API_TYPE = "check_email";

	public CheckEmailEvent(Context context, String email)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("email", email));
	}
}
