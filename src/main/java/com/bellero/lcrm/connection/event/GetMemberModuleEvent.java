/*
 * Carries only the get_member_module order, with no member id. BaseConnectionEvent.post() sends it
 * and forwards the reply.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the member centre's modules.
 */
public class GetMemberModuleEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_member_module";

	public GetMemberModuleEvent(Context context)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
	}
}
