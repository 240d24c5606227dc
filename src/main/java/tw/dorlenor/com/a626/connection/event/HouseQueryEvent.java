package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the houses that match a search. The query is the one the criteria screen saved
 * ("5~2,9~1~4_10~20&sys_id_sum=7"); the base appends this event's values unencoded, so its own
 * "&sys_id_sum=" stays a parameter.
 */
public class HouseQueryEvent extends BaseConnectionEvent {

	public HouseQueryEvent(Context context, String aid, String moid, String apid, String cid, String search,
			String smcoid, String smsid, String smcid, String smaid) {
		super(context, "get_house_list");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("smcoid", smcoid);
		add("smsid", smsid);
		add("smcid", smcid);
		add("smaid", smaid);
		add("search", search);
	}
}
