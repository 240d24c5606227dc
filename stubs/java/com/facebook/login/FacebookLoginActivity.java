package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook sign-in screen: signs in the account of the settings
 * (FacebookProfile) and answers RESULT_OK with its id, or RESULT_CANCELED when none is set.
 */
public class FacebookLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = FacebookProfile.id();
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("id", id));
        }
        finish();
    }
}
