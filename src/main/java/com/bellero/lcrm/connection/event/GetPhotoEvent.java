package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the member's current data and photo by card number.
 */
public class GetPhotoEvent extends BaseConnectionEvent
{
	private String API_TYPE = "get_photo";

	public GetPhotoEvent(Context context, String card_num)
	{
		mContext = context;

		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("card_num", card_num));
	}
}
