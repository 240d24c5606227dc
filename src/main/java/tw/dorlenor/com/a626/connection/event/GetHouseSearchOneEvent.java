/*
 * Builds a "get_house_search_one" request with the parameters aid, apid, moid and cid.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the house search's criteria.
 */
public class GetHouseSearchOneEvent extends BaseConnectionEvent {

	/**
	 * Takes apid before moid, the reverse of GetAlbumEvent's order, so callers must not swap them.
	 */
	public GetHouseSearchOneEvent(Context context, String aid, String apid, String moid, String cid) {
		super(context, "get_house_search_one");
		add("aid", aid);
		add("apid", apid);
		add("moid", moid);
		add("cid", cid);
	}
}
