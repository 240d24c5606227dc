package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the registration form's fields and the certification type.
 */
public class RequireMemberFieldEvent extends BaseConnectionEvent
{
	private String API_TYPE = "require_member_field";

	public RequireMemberFieldEvent(Context context)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
	}
}
