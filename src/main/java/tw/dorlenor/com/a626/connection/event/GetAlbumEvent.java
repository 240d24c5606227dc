/*
 * Builds a "get_album" request from the caller's context with three parameters, aid, moid and
 * apid, each added under its own name.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for an album module's photos.
 */
public class GetAlbumEvent extends BaseConnectionEvent {

	public GetAlbumEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_album");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
