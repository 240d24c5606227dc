package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Tells the server which member card is used on this device; sent with no handler.
 */
public class UpdateFBInfoEvent extends BaseConnectionEvent {

	public UpdateFBInfoEvent(Context context, String aid, String wmid, String card_num, String name, String fb_id, String email, String photo) {
		super(context, "update_fb_info");
		add("aid", aid);
		add("wmid", wmid);
		add("card_num", card_num);
		add("name", name);
		add("fb_id", fb_id);
		add("email", email);
		add("photo", photo);
	}
}
