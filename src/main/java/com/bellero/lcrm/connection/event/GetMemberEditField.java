/*
 * Requests get_member_edit_field for one member within one module. BaseConnectionEvent.post()
 * sends the pairs and hands the reply string to the handler.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the member's editable fields with their values.
 */
public class GetMemberEditField extends BaseConnectionEvent
{
	private String API_TYPE = "get_member_edit_field";

	/**
	 * m_id comes before type here, while GetShowPasswordEvent takes type before m_id, so callers
	 * must match each signature.
	 */
	public GetMemberEditField(Context context, String moid, String apid, String m_id, String type)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("type", type));
	}
}
