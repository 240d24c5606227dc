package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks whether a cart needs a login; the cart kind comes back as arg1.
 */
public class GetSwitchEvent extends BaseConnectionEvent {

	public GetSwitchEvent(Context context, String aid, String moid, String apid, String type, int kind) {
		super(context, "get_switch");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("type", type);
		mArg1 = kind;
	}
}
