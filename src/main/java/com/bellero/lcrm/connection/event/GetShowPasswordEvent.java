/*
 * Requests get_show_password for a member within a module. BaseConnectionEvent.post() sends the
 * pairs and gives the reply text to the handler as obj.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the member's current password.
 */
public class GetShowPasswordEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_show_password";

	/**
	 * type comes before m_id here, the reverse of GetMemberEditField's order.
	 */
	public GetShowPasswordEvent(Context context, String moid, String apid, String type, String m_id)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
	}
}
