/*
 * Sends get_member_function with the module ids and the member id. The reply's arg1 stays 0,
 * because this event never sets mArg1.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the member's edit and verify functions with their status.
 */
public class GetMemberFunctionEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_member_function";

	public GetMemberFunctionEvent(Context context, String moid, String apid, String m_id)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
	}
}
