package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Logs a member in with a Facebook id, registering the id on first use.
 */
public class LoginWithFacebookEvent extends BaseConnectionEvent
{
	private String API_TYPE = "fb_login";

	public LoginWithFacebookEvent(Context context, String fbId, String email, String name)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("fb_id", fbId));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("name", name));
	}
}
