package tw.dorlenor.com.a626.tool;

/**
 * The app's log: the same as the member library's.
 */
public class BelleRoLog extends com.bellero.lcrm.tool.BelleRoLog {
}
