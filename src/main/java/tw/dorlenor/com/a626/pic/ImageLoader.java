/*
 * Fetches a picture by URL, keeps decoded Bitmaps in one cache shared by every caller, and reports
 * through a LoadCallback. A cache hit is answered at once on the calling thread. A miss is
 * downloaded and decoded on one of three pool threads, then answered through a Handler on the main
 * thread.
 */
package tw.dorlenor.com.a626.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL off the main thread and answers on it; loaded pictures are kept in memory.
 */
public class ImageLoader {
	/**
	 * Counts entries, not bytes, because sizeOf is not overridden: at most 64 pictures are kept,
	 * and the least recently used is dropped first.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(64);
	private static final ExecutorService sLoaders = Executors.newFixedThreadPool(3);
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public static void getPicBitmap(Context context, final String url, final LoadCallback callback) {
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			callback.result(LoadCallback.LOAD_SUCCESS, url, cached);
			return;
		}
		sLoaders.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// Stays the URL on success, and also when decoding returns null without throwing,
				// so a LOAD_FAIL can carry the URL instead of an error.
				String message = url;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					message = e.toString();
				}
				final Bitmap result = bitmap;
				final String text = message;
				// Failed loads are not cached, so the next request for the same URL downloads it
				// again.
				if (result != null) {
					sCache.put(url, result);
				}
				sMain.post(new Runnable() {
					@Override
					public void run() {
						callback.result(result != null ? LoadCallback.LOAD_SUCCESS : LoadCallback.LOAD_FAIL, text, result);
					}
				});
			}
		});
	}
}
