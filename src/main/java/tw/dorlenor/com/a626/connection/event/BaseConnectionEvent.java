package tw.dorlenor.com.a626.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * An app request: its order and parameters go to the API host with httpPost, and the reply goes
 * to the handler with what SUCCESS or ERROR, obj the reply, arg1 the event's number and the
 * data's "class" the event's class name. Parameters given as null are left out.
 */
public abstract class BaseConnectionEvent extends ConnectionEvent {
	protected Context mContext;
	protected List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	protected int mArg1;

	protected BaseConnectionEvent(Context context, String order) {
		mContext = context;
		add("order", order);
	}

	protected void add(String name, String value) {
		if (value != null) {
			nameValuePairs.add(new BasicNameValuePair(name, value));
		}
	}

	@Override
	public void post() {
		String reply = httpPost(nameValuePairs, mContext);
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
