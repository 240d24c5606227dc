package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for one level of the house search's locations.
 */
public class GetAreaEvent extends BaseConnectionEvent {

	public GetAreaEvent(Context context, String aid, String sl_id, String smcoid, String smsid, String smcid, String smaid) {
		super(context, "get_area");
		add("aid", aid);
		add("sl_id", sl_id);
		add("smcoid", smcoid);
		add("smsid", smsid);
		add("smcid", smcid);
		add("smaid", smaid);
	}

	/** The level asked for (0 country, 1 states, 2 cities, 3 areas); it comes back as arg1. */
	public void setInfoType(int type) {
		mArg1 = type;
		add("info_type", String.valueOf(type));
	}
}
