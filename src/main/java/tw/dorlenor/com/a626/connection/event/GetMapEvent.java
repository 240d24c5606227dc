package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a map module's places, from an offset when start is given.
 */
public class GetMapEvent extends BaseConnectionEvent {

	public GetMapEvent(Context context, String aid, String moid, String apid, String start) {
		super(context, "get_map");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("start", start);
	}
}
