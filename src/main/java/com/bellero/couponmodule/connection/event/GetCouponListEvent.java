/*
 * Builds the get_coupon_list parameters in the constructor. When ConnectionService runs post(), it
 * sends them and forwards the reply to the handler. In the message, what is ERROR if the reply
 * equals CONNECTION_ERROR and SUCCESS otherwise, obj is the raw reply, and "class" lets
 * CouponActivity pick out these replies.
 */
package com.bellero.couponmodule.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a page of a coupon module's coupons from an offset; the reply goes to the handler.
 */
public class GetCouponListEvent extends ConnectionEvent
{
	private String API_TYPE = "get_coupon_list";

	/**
	 * start is the decimal offset of the first coupon wanted, such as "0" or "10".
	 */
	public GetCouponListEvent(Context context, String aid, String moid, String apid, String cid, String start)
	{
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("start", start));
	}

	@Override
	public void post()
	{
		String reply = httpPost(nameValuePairs, mContext);
		// With no handler set, the request is still sent but its reply is discarded.
		if (mHandler == null)
			return;
		Message msg = mHandler.obtainMessage(CONNECTION_ERROR.equals(reply) ? ERROR : SUCCESS, reply);
		Bundle data = new Bundle();
		data.putString("class", getClass().getName());
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
