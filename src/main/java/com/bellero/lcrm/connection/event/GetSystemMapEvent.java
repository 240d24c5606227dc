package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for one level of regions (countries, states, cities or areas) under the given ids.
 */
public class GetSystemMapEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_system_map";

	public GetSystemMapEvent(Context context, String smcoid, String smsid, String smcid, String smaid)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("smcoid", smcoid));
		nameValuePairs.add(new BasicNameValuePair("smsid", smsid));
		nameValuePairs.add(new BasicNameValuePair("smcid", smcid));
		nameValuePairs.add(new BasicNameValuePair("smaid", smaid));
	}

	/** The level asked for (0 countries, 1 states, 2 cities, 3 areas); it comes back as arg1. */
	public void setInfoType(int type)
	{
		mArg1 = type;
		nameValuePairs.add(new BasicNameValuePair("info_type", String.valueOf(type)));
	}
}
