package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a Facebook module's page address.
 */
public class GetFaceBookEvent extends BaseConnectionEvent {

	public GetFaceBookEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_facebook");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
