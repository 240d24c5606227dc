package com.bellero.lcrmlibrary.tool;

import android.content.Context;
import android.util.Base64;
import android.util.Patterns;

import com.bellero.lcrm.object.AccountObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class LCRMUtility {
	private static final String PREFS = "lcrm";
	private static final String KEY_ACCOUNT = "account";
	private static Context sApp;
	private static AccountObject sAccount;

	/**
	 * The logged-in member, or null. It is kept in the app's preferences, so it survives a restart;
	 * a null context answers the member last read.
	 */
	public static AccountObject getUserAccount(Context context) {
		if (context != null && context.getApplicationContext() != sApp) {
			sApp = context.getApplicationContext();
			sAccount = null;
			String stored = sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
			if (stored != null) {
				try {
					sAccount = (AccountObject) new ObjectInputStream(
							new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT))).readObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sAccount;
	}

	/** Stores the member (null logs out). */
	public static void setUserAccount(Context context, AccountObject account) {
		sAccount = account;
		if (context == null) {
			return;
		}
		sApp = context.getApplicationContext();
		String stored = null;
		if (account != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(account);
				out.close();
				stored = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT, stored).apply();
	}

	/** Debug switch: when true, login sends a fixed test account. */
	public static boolean GetAmazionDebugStatus() {
		return false;
	}

	public static boolean isSinaTesting() {
		return false;
	}

	/** Whether the device's locale is Taiwan's; the address pickers then skip country and state. */
	public static boolean isTaiwan() {
		return Locale.getDefault().getCountry().equals("TW");
	}

	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}
