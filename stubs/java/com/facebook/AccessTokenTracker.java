package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's token tracker: told of every change of the current token.
 */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> sTrackers = new ArrayList<>();

    public AccessTokenTracker() {
        sTrackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void changed(AccessToken old, AccessToken current) {
        for (AccessTokenTracker tracker : new ArrayList<>(sTrackers)) {
            tracker.onCurrentAccessTokenChanged(old, current);
        }
    }
}
