/*
 * Sends the auth_user_check order with a stored token. BaseConnectionEvent.post() returns the
 * reply to the handler as SUCCESS or ERROR.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks whether a stored member's token is still valid.
 */
public class UserAuthCheckEvent extends BaseConnectionEvent
{
	private String API_TYPE = "auth_user_check";

	public UserAuthCheckEvent(Context context, String usertoken)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("usertoken", usertoken));
	}
}
