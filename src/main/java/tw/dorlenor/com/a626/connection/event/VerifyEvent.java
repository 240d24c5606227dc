package tw.dorlenor.com.a626.connection.event;

/**
 * A request to the verify host. The base class sends its requests there; nothing else in the
 * app sends one.
 */
public abstract class VerifyEvent extends BaseConnectionEvent {

	protected VerifyEvent(android.content.Context context, String order) {
		super(context, order);
	}
}
