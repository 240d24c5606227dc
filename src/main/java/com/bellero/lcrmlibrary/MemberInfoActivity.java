package com.bellero.lcrmlibrary;

/**
 * The member centre's member-data module (moid 5).
 */
public class MemberInfoActivity extends PlainActivity {
}
