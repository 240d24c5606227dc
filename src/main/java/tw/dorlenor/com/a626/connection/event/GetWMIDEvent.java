package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the id the server keeps for this device.
 */
public class GetWMIDEvent extends BaseConnectionEvent {

	public GetWMIDEvent(Context context, String aid, String imei) {
		super(context, "get_wmid_info");
		add("aid", aid);
		add("imei", imei);
	}
}
