/*
 * Builds a "get_youtube" request carrying aid, moid and apid, the same three parameters as the
 * get_url and get_share requests.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a YouTube module's address.
 */
public class GetYoutubeEvent extends BaseConnectionEvent {

	public GetYoutubeEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_youtube");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
