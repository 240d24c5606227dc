package com.bellero.lcrmlibrary.tool;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;

public class LCRM {
	/** Broadcast when a member has logged in; extra "account" holds the AccountObject. */
	public static final String ACTION_LOGIN_COMPLETED = "com.bellero.lcrmlibrary.LOGIN_COMPLETED";

	/** Points the library at its member server for the given app. */
	public static void initLCRM(Context context, String host, String aid) {
		LCRMSession.init(host, aid);
	}
}
