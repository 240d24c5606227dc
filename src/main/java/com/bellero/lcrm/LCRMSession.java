package com.bellero.lcrm;

/**
 * The member server the library talks to and the app it serves, set by LCRM.initLCRM.
 */
public class LCRMSession {
	private static String sHost = "";
	private static String sAid = "";

	public static void init(String host, String aid) {
		sHost = host;
		sAid = aid;
	}

	/**
	 * The member API's address. The system property app.server, when set, replaces its scheme and
	 * host (for example with http://127.0.0.1:8626).
	 */
	public static String getAPTHost() {
		String base = System.getProperty("app.server");
		if (base == null || sHost.indexOf("//") < 0) {
			return sHost;
		}
		return base + sHost.substring(sHost.indexOf('/', sHost.indexOf("//") + 2));
	}

	public static String getAID() {
		return sAid;
	}
}
