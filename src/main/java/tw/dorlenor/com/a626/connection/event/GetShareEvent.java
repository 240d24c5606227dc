/*
 * Builds a "get_share" request with three parameters, aid, moid and apid, added in the order the
 * constructor takes them.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a share module's text.
 */
public class GetShareEvent extends BaseConnectionEvent {

	public GetShareEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_share");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
