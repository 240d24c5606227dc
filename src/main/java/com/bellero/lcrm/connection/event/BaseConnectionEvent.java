package com.bellero.lcrm.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

/**
 * Sends the event's parameters to the member server and hands the reply to its handler: what is
 * SUCCESS or ERROR, obj the reply, arg1 the event's number and the data's "class" the event's
 * class name.
 */
public class BaseConnectionEvent extends ConnectionEvent {
	protected int mArg1;

	public Context getContext() {
		return mContext;
	}

	@Override
	public void post() {
		send(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
		send(exchangeHttpPost(mContext, nameValuePairs));
	}

	private void send(String reply) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(CONNECTION_ERROR.equals(reply) ? ERROR : SUCCESS, reply);
		msg.arg1 = mArg1;
		Bundle data = new Bundle();
		data.putString("class", getClass().getName());
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
