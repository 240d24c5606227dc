/*
 * Builds a "get_url" request; its three parameters, aid, moid and apid, are added under the names
 * of the arguments.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a link module's address.
 */
public class GetUrlEvent extends BaseConnectionEvent {

	public GetUrlEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_url");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
