package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the options of one house search criterion.
 */
public class GetHouseSearchTwoEvent extends BaseConnectionEvent {

	public GetHouseSearchTwoEvent(Context context, String aid, String apid, String moid, String cid, String hu_id) {
		super(context, "get_house_search_two");
		add("aid", aid);
		add("apid", apid);
		add("moid", moid);
		add("cid", cid);
		add("hu_id", hu_id);
	}

	/** The criterion's row; it comes back as arg1. */
	public void setIndex(int index) {
		mArg1 = index;
	}
}
