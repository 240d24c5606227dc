package com.facebook.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook account that signs in here: the settings (system properties)
 * facebook.id, facebook.name and facebook.email. With no facebook.id, nobody can sign in.
 */
public final class FacebookProfile {
    private FacebookProfile() {
    }

    public static String id() {
        return System.getProperty("facebook.id");
    }

    /** The profile of that user with the asked fields, or null when it isn't the signed-in one. */
    public static JSONObject me(String userId, String fields) {
        if (userId == null || !userId.equals(id())) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = System.getProperty("facebook." + field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
