/*
 * Builds the home screen in code from the account layout data held by Utility. The layout string
 * picks one of six home view classes, and each gets this activity, the app id and the account's
 * pid. onResume passes this activity to the connection service as the error-message target.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;
import android.view.View;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.object.AccountObject;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.view.Type1MainView;
import tw.dorlenor.com.a626.view.Type3MainView;
import tw.dorlenor.com.a626.view.Type4MainView;
import tw.dorlenor.com.a626.view.Type6MainView;
import tw.dorlenor.com.a626.view.Type8MainView;
import tw.dorlenor.com.a626.view.Type9MainView;

/**
 * The home screen: the home view of the account's layout number.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountObject account = Utility.getAPPLayoutData();
		String aid = Utility.getAID();
		View home;
		// A switch on a String calls equals, so a null layout throws NullPointerException instead
		// of reaching default. Any other value, such as "2", gets Type1MainView.
		switch (account.layout) {
		case "3":
			home = new Type3MainView(this, aid, account.pid);
			break;
		case "4":
			home = new Type4MainView(this, aid, account.pid);
			break;
		case "6":
			home = new Type6MainView(this, aid, account.pid);
			break;
		case "8":
			home = new Type8MainView(this, aid, account.pid);
			break;
		case "9":
			home = new Type9MainView(this, aid, account.pid);
			break;
		default:
			home = new Type1MainView(this, aid, account.pid);
			break;
		}
		setContentView(home);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, not only in onCreate, so the activity is passed again after
		// returning from other screens that also call setErrorMsg.
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
