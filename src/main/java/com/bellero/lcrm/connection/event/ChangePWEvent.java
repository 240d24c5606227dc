/*
 * Builds the change_password parameters once. BaseConnectionEvent.post() sends them and reports
 * the reply to the handler as SUCCESS or ERROR, with the reply text as obj.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the member's password.
 */
public class ChangePWEvent extends BaseConnectionEvent
{
	private String API_TYPE = "change_password";

	/**
	 * The pairs are added in argument order, each under the name of its argument.
	 */
	public ChangePWEvent(Context context, String moid, String apid, String type, String m_id, String password)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("password", password));
	}
}
