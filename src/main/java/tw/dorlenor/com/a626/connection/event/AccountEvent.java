package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the app's account: its layout data, stop flag and login rules.
 */
public class AccountEvent extends BaseConnectionEvent {

	public AccountEvent(Context context, String aid) {
		super(context, "get_account");
		add("aid", aid);
	}
}
