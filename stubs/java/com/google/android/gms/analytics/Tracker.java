package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: each hit sent is logged with the fields set so far;
 * nothing is kept.
 */
public class Tracker {
    private final String trackingId;
    private final Map<String, String> fields = new HashMap<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        set("screenName", screenName);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(fields);
        sent.putAll(hit);
        Log.i("Analytics", trackingId + " " + sent);
    }
}
