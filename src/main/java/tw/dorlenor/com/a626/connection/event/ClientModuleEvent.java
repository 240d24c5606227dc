package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the app's modules, in their order on the home screen.
 */
public class ClientModuleEvent extends BaseConnectionEvent {

	public ClientModuleEvent(Context context, String aid) {
		super(context, "get_module");
		add("aid", aid);
	}
}
