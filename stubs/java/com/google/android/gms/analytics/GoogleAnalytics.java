package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (a tracking server, not reachable here): makes trackers that
 * log the hits they are sent.
 */
public class GoogleAnalytics {
    private static final GoogleAnalytics sInstance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
