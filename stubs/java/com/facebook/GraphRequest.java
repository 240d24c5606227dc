package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.FacebookProfile;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph "me" request: answers the signed-in user's profile (the
 * settings facebook.id, facebook.name, facebook.email) as JSON on the main thread.
 */
public class GraphRequest {
    /** Receives the "me" request's answer. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject profile = token == null ? null : FacebookProfile.me(token.getUserId(),
                parameters.getString("fields", "id,name"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(profile, new GraphResponse());
            }
        });
    }
}
