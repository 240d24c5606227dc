package tw.dorlenor.com.a626.connection.event;

/**
 * The app's reply handler: the same as the member library's, which reads the event's class name
 * from a reply.
 */
public class EventHandler extends com.bellero.lcrm.connection.event.EventHandler {
}
