package com.bellero.lcrm.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bellero.lcrm.connection.event.BaseConnectionEvent;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.tool.BelleRoLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each queued event's post() on a worker thread; the event reports to its handler.
 */
public class ConnectionService {
	private static final ConnectionService sInstance = new ConnectionService();
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(4);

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

	/** Called on the worker when a request fails: a toast on the event's own context. */
	public void pushErrorMsg(ConnectionEvent event) {
		if (!(event instanceof BaseConnectionEvent)) {
			return;
		}
		final Context context = ((BaseConnectionEvent) event).getContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, ConnectionEvent.E404, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
