/*
 * Carries only the get_member_info order, with no member or module id. BaseConnectionEvent.post()
 * sends it and forwards the reply.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the page that explains membership.
 */
public class GetMemberInfoEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_member_info";

	public GetMemberInfoEvent(Context context)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
	}
}
