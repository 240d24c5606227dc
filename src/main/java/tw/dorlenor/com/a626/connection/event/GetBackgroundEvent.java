package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the home screen's background pictures and links, with their auto-play setting.
 */
public class GetBackgroundEvent extends BaseConnectionEvent {

	public GetBackgroundEvent(Context context, String aid, String pid) {
		super(context, "get_background");
		add("aid", aid);
		add("pid", pid);
	}
}
