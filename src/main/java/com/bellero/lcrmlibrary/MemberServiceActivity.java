package com.bellero.lcrmlibrary;

/**
 * The member service terms, opened from the login screen.
 */
public class MemberServiceActivity extends PlainActivity {
}
