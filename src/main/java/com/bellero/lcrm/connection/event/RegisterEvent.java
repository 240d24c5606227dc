/*
 * Sends the register order with the form fields and region ids. BaseConnectionEvent.post() posts
 * them and reports the reply to the handler.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Registers a member: the field ids and values are comma-joined in the same order.
 */
public class RegisterEvent extends BaseConnectionEvent
{
	private String API_TYPE = "register";

	/**
	 * fieldIds and fieldValues are comma-joined lists that must line up item for item; ids "3,5"
	 * pair with values "a,b". The smcoid, smsid, smcid and smaid arguments are the region ids.
	 */
	public RegisterEvent(Context context, String fieldIds, String fieldValues, String company, String fbId, String smcoid, String smsid, String smcid, String smaid)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("field_ids", fieldIds));
		nameValuePairs.add(new BasicNameValuePair("field_values", fieldValues));
		nameValuePairs.add(new BasicNameValuePair("company", company));
		nameValuePairs.add(new BasicNameValuePair("fb_id", fbId));
		nameValuePairs.add(new BasicNameValuePair("smcoid", smcoid));
		nameValuePairs.add(new BasicNameValuePair("smsid", smsid));
		nameValuePairs.add(new BasicNameValuePair("smcid", smcid));
		nameValuePairs.add(new BasicNameValuePair("smaid", smaid));
	}
}
