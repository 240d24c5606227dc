/*
 * Requests one page of get_point_record for a member, starting at an offset.
 * BaseConnectionEvent.post() delivers the reply to the handler.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a page of the member's point records from an offset.
 */
public class GetPointRecordEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_point_record";

	/**
	 * start is the decimal offset of the first record wanted; a caller advances it page by page.
	 */
	public GetPointRecordEvent(Context context, String moid, String apid, String m_id, String start)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("start", start));
	}
}
