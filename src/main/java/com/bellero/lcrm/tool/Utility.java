package com.bellero.lcrm.tool;

public class Utility {
	/** Sent as auth_id with every member request. */
	public static String getAPIKey() {
		return "lcrm";
	}
}
