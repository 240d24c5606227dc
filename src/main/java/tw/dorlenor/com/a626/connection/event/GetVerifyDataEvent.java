package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks the verify host for the app's verify flag.
 */
public class GetVerifyDataEvent extends BaseConnectionEvent {

	public GetVerifyDataEvent(Context context, String aid) {
		super(context, "get_vertify");
		add("aid", aid);
	}
}
