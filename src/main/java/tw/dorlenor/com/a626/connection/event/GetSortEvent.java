/*
 * Builds a "get_sort" request with aid, moid, apid and cid, added under the same names in the
 * order the constructor takes them.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the goods' sort options.
 */
public class GetSortEvent extends BaseConnectionEvent {

	public GetSortEvent(Context context, String aid, String moid, String apid, String cid) {
		super(context, "get_sort");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
	}
}
