package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a forgotten password to be sent to an e-mail address or phone.
 */
public class GetPasswordEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_password";

	public GetPasswordEvent(Context context, String contact)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("contact", contact));
	}
}
