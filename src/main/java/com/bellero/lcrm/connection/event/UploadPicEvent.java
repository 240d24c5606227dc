/*
 * Uploads a picture file for a member. The constructor records the file and the upload_pic
 * parameters, and wraps the caller's callback so that each call is posted to the main looper.
 * post() starts a fresh thread that calls startUpload with these values, so the ConnectionService
 * worker is freed at once. The wrapping callback is what the upload thread calls.
 */
package com.bellero.lcrm.connection.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellero.lcrm.tool.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Uploads the member's picture. The upload runs on a worker thread and the callback is called on
 * the main thread.
 */
public class UploadPicEvent extends UploadEvent
{
	private String API_TYPE = "upload_pic";
	private Context mContext;
	private File mFile;
	/**
	 * These pairs belong to this class and are the ones post() passes to startUpload.
	 */
	private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	public UploadPicEvent(Context context, String m_id, String path, final UploadCallback callback)
	{
		mContext = context;
		mFile = new File(path);
		nameValuePairs.add(new BasicNameValuePair("order", API_TYPE));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));

		// Created in the constructor but bound to the main looper, so results land on the UI
		// thread whatever thread builds the event.
		final Handler main = new Handler(Looper.getMainLooper());
		setUploadCallback(new UploadCallback()
		{
			@Override
			public void onFinish(final String result)
			{
				// The result is captured as final so that the posted Runnable can deliver it later
				// on the main thread.
				main.post(new Runnable() { public void run() { callback.onFinish(result); } });
			}

			@Override
			public void onFaild(final String result)
			{
				main.post(new Runnable() { public void run() { callback.onFaild(result); } });
			}

			@Override
			public void onProgress(final float progress)
			{
				// Every progress value is posted separately, so the main thread gets them in the
				// order they were reported.
				main.post(new Runnable() { public void run() { callback.onProgress(progress); } });
			}
		});
	}

	@Override
	public void post()
	{
		// A new thread per upload, outside the ConnectionService pool, so a long upload does not
		// hold one of its workers.
		new Thread()
		{
			@Override
			public void run()
			{
				// The file's own name is passed as the upload's file name.
				startUpload(mContext, nameValuePairs, mFile, mFile.getName());
			}
		}.start();
	}
}
