package com.bellero.lcrmlibrary;

/**
 * The member privacy terms, opened from the login screen.
 */
public class MemberPrivacyActivity extends PlainActivity {
}
