/*
 * Sends the login order with account and password as plain form pairs. The reply reaches the
 * handler as SUCCESS or ERROR through BaseConnectionEvent.post().
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Logs a member in with account and password.
 */
public class LoginEvent extends BaseConnectionEvent
{
	private String API_TYPE = "login";

	public LoginEvent(Context context, String account, String password)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("account", account));
		nameValuePairs.add(new BasicNameValuePair("password", password));
	}
}
