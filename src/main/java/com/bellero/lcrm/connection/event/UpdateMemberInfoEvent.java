/*
 * Sends the update_member_info order with the edited fields and region ids.
 * BaseConnectionEvent.post() posts them and reports SUCCESS or ERROR to the handler.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Saves the member's edited fields: the ids and values are comma-joined in the same order.
 */
public class UpdateMemberInfoEvent extends BaseConnectionEvent
{
	private String API_TYPE = "update_member_info";

	/**
	 * keys is sent as field_ids and values as field_values. Both are comma-joined and must pair up
	 * by position: keys "2,7" with values "x,y" sets field 2 to x and field 7 to y.
	 */
	public UpdateMemberInfoEvent(Context context, String keys, String values, String moid, String apid, String email, String m_id, String type, String smcoid, String smsid, String smcid, String smaid)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("field_ids", keys));
		nameValuePairs.add(new BasicNameValuePair("field_values", values));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("smcoid", smcoid));
		nameValuePairs.add(new BasicNameValuePair("smsid", smsid));
		nameValuePairs.add(new BasicNameValuePair("smcid", smcid));
		nameValuePairs.add(new BasicNameValuePair("smaid", smaid));
	}
}
