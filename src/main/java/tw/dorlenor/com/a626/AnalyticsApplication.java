package tw.dorlenor.com.a626;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The manifest's application: gives the screens their analytics tracker.
 */
public class AnalyticsApplication extends AppMakerApplication {
	private Tracker mTracker;

	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
		}
		return mTracker;
	}
}
