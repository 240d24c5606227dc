package com.bellero.lcrmlibrary;

/**
 * Shown after registering when the server asks for the normal verification.
 */
public class NormalVerifyActivity extends PlainActivity {
}
