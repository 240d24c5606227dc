package tw.dorlenor.com.a626.connection;

import android.app.Activity;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.tool.BelleRoLog;

/**
 * Runs each queued event's post() on a worker thread; a failed request is reported on the screen
 * last given to setErrorMsg.
 */
public class ConnectionService {
	private static final ConnectionService sInstance = new ConnectionService();
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(4);
	private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

	public static ConnectionService getInstance() {
		return sInstance;
	}

	public void addAction(final ConnectionEvent event) {
		mWorkers.execute(new Runnable() {
			@Override
			public void run() {
				try {
					event.post();
				} catch (RuntimeException e) {
					BelleRoLog.e("event failed: " + e);
				}
			}
		});
	}

	/** The screen in front, which shows connection errors. */
	public void setErrorMsg(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	public void pushErrorMsg(ConnectionEvent event) {
		final Activity activity = mActivity.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, ConnectionEvent.E404, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
