package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a call module's phone number.
 */
public class GetTelEvent extends BaseConnectionEvent {

	public GetTelEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_tel");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
