/*
 * Starts the launch screen under account flags set on the test server and checks where it leads:
 * the main screen with the account's layout, a maintenance message, a no-network toast, one of two
 * login screens, or a token check for a stored member. start() builds a new, fully set-up
 * LogoActivity each time, so one test can start it again after changing a flag. Login state is the
 * account stored through LCRMUtility, which logIn seeds and the tests read back.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import tw.dorlenor.com.a626.view.Type6MainView;

public class LogoActivityTest extends AppTest {

    private LogoActivity start() {
        // setup() runs create, start and resume, so whatever the launch screen does on start has
        // been triggered when this returns.
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    @Test
    public void startWithoutLoginShowsTheHomeViewOfTheAccountsLayout() {
        // Layout "6" must make Type6MainView the first child of the main screen's content.
        account("layout", "6");
        MainActivity main = next(start());
        View home = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(home instanceof Type6MainView);
        waitFor(() -> texts(main).contains("About us"));

        // a server that gives no time still lets the app start
        server.appOrders.put("get_time", r -> "<get_time><time></time></get_time>");
        assertEquals(MainActivity.class.getName(), started(start()).getComponent().getClassName());
    }

    @Test
    public void stopFlagShowsTheMessageAndCloseFinishes() {
        account("stop", "1");
        LogoActivity logo = start();
        waitFor(() -> texts(logo).contains("626 is closed for maintenance."));
        logo.findViewById(R.id.close_app).performClick();
        assertTrue(logo.isFinishing());
        // The log is the failure message; with the stop flag the launch screen must never ask for
        // get_wmid_info.
        assertTrue(server.log.toString(), !server.log.toString().contains("get_wmid_info"));
    }

    @Test
    public void noNetworkShowsTheToastAndSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the launch screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        LogoActivity logo = start();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server before the empty log is checked.
        Thread.sleep(300);
        assertTrue(server.log.isEmpty());
        assertNull(shadowOf(logo).peekNextStartedActivity());
    }

    @Test
    public void loginNeededWithoutAStoredMemberOpensTheAppsLoginScreen() {
        account("app_sign_request", "1");
        Intent login = started(start());
        assertEquals(NewLCRMActivity.class.getName(), login.getComponent().getClassName());
        // isStart tells the login screen it was opened at app start; with app_sign_interface unset
        // the launch screen picks NewLCRMActivity, and "0" below picks ModeLoginActivity.
        assertTrue(login.getBooleanExtra("isStart", false));

        account("app_sign_interface", "0");
        login = started(start());
        assertEquals(ModeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Members log in with their e-mail.", login.getStringExtra("hint"));
    }

    @Test
    public void storedMemberWithAValidTokenGoesHome() {
        account("app_sign_request", "1");
        logIn("amy@example.com");
        assertEquals(MainActivity.class.getName(), started(start()).getComponent().getClassName());
        // A stored member's token must be checked through auth_user_check before the main screen
        // opens.
        assertTrue(server.log.contains("/ auth_user_check"));
    }

    @Test
    public void storedMemberWhoseTokenIsRefusedIsLoggedOutAndAskedToLogIn() {
        account("app_sign_request", "1");
        // G003: the member was disabled; the server's message is shown
        logIn("amy@example.com");
        // Disabling the member on the server makes the token check fail, and its message is shown
        // as a toast.
        StubServer.set(server.member("account", "amy@example.com"), "enable", "0");
        assertEquals(NewLCRMActivity.class.getName(), started(start()).getComponent().getClassName());
        assertEquals("This account is disabled.", ShadowToast.getTextOfLatestToast());
        assertNull(LCRMUtility.getUserAccount(RuntimeEnvironment.getApplication()));

        // D102: the server does not know the token
        AccountObject stale = logIn("ben@example.com");
        // Stores a token the server never issued, so the check must fail and the stored account be
        // cleared.
        stale.usertoken = "expired";
        LCRMUtility.setUserAccount(RuntimeEnvironment.getApplication(), stale);
        assertEquals(NewLCRMActivity.class.getName(), started(start()).getComponent().getClassName());
        assertNull(LCRMUtility.getUserAccount(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loginBroadcastStoresTheMemberSendsTheCardAndGoesHome() {
        account("app_sign_request", "1");
        LogoActivity logo = start();
        // Consumes the login screen start so the next started() sees what the broadcast leads to.
        started(logo);
        AccountObject amy = new AccountObject();
        amy.setDatas(server.member("account", "amy@example.com").getChildNodes());
        // Limited to the app's package so only its own receivers get it; it carries the server's
        // member record as an AccountObject.
        logo.sendBroadcast(new Intent(LCRM.ACTION_LOGIN_COMPLETED).putExtra("account", amy)
                .setPackage(logo.getPackageName()));
        assertEquals(MainActivity.class.getName(), started(logo).getComponent().getClassName());
        assertNotNull(LCRMUtility.getUserAccount(logo));
        // The member's card number reaches the server's device cards in the background, hence the
        // wait.
        waitFor(() -> server.deviceCards.containsValue("6260001"));
        assertTrue(logo.isFinishing());
    }
}
