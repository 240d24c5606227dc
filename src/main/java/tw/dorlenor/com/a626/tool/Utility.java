package tw.dorlenor.com.a626.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tw.dorlenor.com.a626.object.AccountObject;
import tw.dorlenor.com.a626.object.AreaObject;
import tw.dorlenor.com.a626.object.HouseSearchOneObject;
import tw.dorlenor.com.a626.object.HouseSearchTwoObject;

/**
 * The app's id, its server addresses and the state its screens share.
 */
public final class Utility {
	private static final String AID = "626";
	private static final String HOST = "http://www.service-host.example";

	private static long sTimeDiff;
	private static String sWMID = "";
	private static boolean sIsVerify;
	private static AccountObject sLayoutData = new AccountObject();
	private static boolean sLoginSwitch;
	private static boolean sIsCashFlow;
	private static String sSecOrderMemo = "";
	private static String sSecOrderMemoTitle = "";
	private static List<String> sOrderMemoList = new ArrayList<String>();
	private static int sTicketSwitch;
	private static List<HouseSearchOneObject> sSearchContent = new ArrayList<HouseSearchOneObject>();
	private static List<HouseSearchTwoObject> sSearchList = new ArrayList<HouseSearchTwoObject>();
	private static String[] sSearchData = { "", "", "", "", "", "0", "0" };
	private static List<AreaObject> sCities = new ArrayList<AreaObject>();
	private static List<AreaObject> sAreas = new ArrayList<AreaObject>();

	private Utility() {
	}

	public static String getAID() {
		return AID;
	}

	/** Sent as auth_id with every request. */
	public static String getAPIKey() {
		return "a626";
	}

	/**
	 * The address with its scheme and host replaced by the system property app.server when that
	 * is set (for example http://127.0.0.1:8626).
	 */
	private static String server(String path) {
		String base = System.getProperty("app.server");
		return (base == null ? HOST : base) + path;
	}

	public static String getAPIHost() {
		return server("/xml.php");
	}

	public static String getVerifyHost() {
		return server("/verify.php");
	}

	public static String getCarAPIHost() {
		return server("/car.php");
	}

	public static String getPaypalHost() {
		return server("/paypal.php");
	}

	public static boolean detectNetWorkfunction(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The server's time in seconds, as told by it. */
	public static void setTimeDiff(long serverTime) {
		sTimeDiff = serverTime * 1000 - System.currentTimeMillis();
	}

	/** The time in milliseconds by the server's clock. */
	public static long getSystemTime() {
		return System.currentTimeMillis() + sTimeDiff;
	}

	/** This device's id (Android id; no phone permission needed). */
	public static String getIMEI(Context context) {
		return String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getWMID() {
		return sWMID;
	}

	public static void setWMID(String wmid) {
		sWMID = wmid;
	}

	public static void setIsVirify(boolean isVerify) {
		sIsVerify = isVerify;
	}

	public static AccountObject getAPPLayoutData() {
		return sLayoutData;
	}

	public static void setAPPLayoutData(AccountObject data) {
		sLayoutData = data;
	}

	/** Whether the device's locale is Taiwan's. */
	public static boolean isTaiwan() {
		return Locale.getDefault().getCountry().equals("TW");
	}

	/** Whether the cart asks for a login. */
	public static void setLoginSwitch(boolean loginSwitch) {
		sLoginSwitch = loginSwitch;
	}

	/** Whether the cart pays by card. */
	public static void setIsCashFlow(boolean isCashFlow) {
		sIsCashFlow = isCashFlow;
	}

	public static void setSecOrderMemo(String memo) {
		sSecOrderMemo = memo;
	}

	public static void setSecOrderMemoTitle(String title) {
		sSecOrderMemoTitle = title;
	}

	public static void setOrderMemoList(List<String> memos) {
		sOrderMemoList = memos;
	}

	public static void setTicketSwitch(String ticketSwitch) {
		try {
			sTicketSwitch = Integer.parseInt(ticketSwitch);
		} catch (NumberFormatException e) {
			sTicketSwitch = 0;
		}
	}

	public static int getTicketSwitch() {
		return sTicketSwitch;
	}

	/** The house search's criteria as last picked. */
	public static List<HouseSearchOneObject> getSearchContent() {
		return sSearchContent;
	}

	public static void clearSearchContent() {
		sSearchContent.clear();
	}

	public static void addSearchContent(HouseSearchOneObject criterion) {
		sSearchContent.add(criterion);
	}

	/** Hands a criterion's options to and from the option screen. */
	public static void setSearchList(List<HouseSearchTwoObject> options) {
		sSearchList = options;
	}

	public static List<HouseSearchTwoObject> getSearchList() {
		return sSearchList;
	}

	/** The house search as last started: its query, location ids and coordinates. */
	public static void setSearchData(String query, String smcoid, String smsid, String smcid, String smaid,
			String lat, String lng) {
		sSearchData = new String[] { query, smcoid, smsid, smcid, smaid, lat, lng };
	}

	/** The saved search: query, smcoid, smsid, smcid, smaid, lat, lng. */
	public static String[] getSearchData() {
		return sSearchData;
	}

	public static String getSearchCity() {
		return sSearchData[3];
	}

	public static String getSearchArea() {
		return sSearchData[4];
	}

	/** "0" when no location was picked. */
	public static String getSearchAreaLat() {
		return sSearchData[5];
	}

	public static String getSearchAreaLng() {
		return sSearchData[6];
	}

	/** The cities and areas of the location last picked. */
	public static void setLocationList(List<AreaObject> cities, List<AreaObject> areas) {
		sCities = cities;
		sAreas = areas;
	}
}
