/*
 * Process-wide singleton. It runs each event's post() on a fixed pool of two workers, and the
 * event does the request and the reply dispatch itself. pushErrorMsg posts to the main looper so
 * that the toast is made on the UI thread.
 */
package com.bellero.couponmodule.connection;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bellero.couponmodule.connection.event.ConnectionEvent;
import com.bellero.couponmodule.tool.BelleRoLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each queued event's post() on a worker thread; a failed request is shown as a toast on
 * the event's context.
 */
public class ConnectionService {
	private static final ConnectionService sInstance = new ConnectionService();
	/**
	 * Only two requests run at once; a third queued event waits until one of them finishes.
	 */
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(2);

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

	public void pushErrorMsg(final ConnectionEvent event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(event.getContext(), ConnectionEvent.E404, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
