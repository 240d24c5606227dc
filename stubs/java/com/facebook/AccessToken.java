package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (sign-in service, not reachable here): the
 * signed-in user's id.
 */
public class AccessToken {
    private static AccessToken sCurrent;
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = sCurrent;
        sCurrent = token;
        AccessTokenTracker.changed(old, token);
    }
}
