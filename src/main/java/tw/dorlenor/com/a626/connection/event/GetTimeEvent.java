package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the server's time.
 */
public class GetTimeEvent extends BaseConnectionEvent {

	public GetTimeEvent(Context context) {
		super(context, "get_time");
	}
}
