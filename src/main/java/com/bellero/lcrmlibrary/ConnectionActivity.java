package com.bellero.lcrmlibrary;

/**
 * The member centre's connection module (moid 3).
 */
public class ConnectionActivity extends PlainActivity {
}
