package com.bellero.couponmodule.tool;

import android.content.Context;
import android.provider.Settings;

/**
 * The coupon module's server and app, copied from the app before the module opens.
 */
public class Utility {
	private static String sAPIHost = "";
	private static String sAID = "";

	public static void setAPIHost(String host) {
		sAPIHost = host;
	}

	public static String getAPIHost() {
		return sAPIHost;
	}

	public static void setAID(String aid) {
		sAID = aid;
	}

	public static String getAID() {
		return sAID;
	}

	/** Sent as auth_id with every request. */
	public static String getAPIKey() {
		return "coupon";
	}

	/** This device's id (Android id). */
	public static String getIMEI(Context context) {
		return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
