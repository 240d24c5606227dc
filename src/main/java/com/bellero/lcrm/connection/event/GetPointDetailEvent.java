/*
 * Requests get_point_detail for a single point record. The reply reaches the handler through
 * BaseConnectionEvent.post() with SUCCESS or ERROR as what.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for one of the member's point records.
 */
public class GetPointDetailEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_point_detail";

	/**
	 * p_id names the record, and moid, apid and m_id scope it to the member and module.
	 */
	public GetPointDetailEvent(Context context, String moid, String apid, String m_id, String p_id)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("p_id", p_id));
	}
}
