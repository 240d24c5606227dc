/*
 * Exercises the two login screens: password login started from the launch screen for both
 * app_sign_interface values, the server's wrong-password message, the empty-field alert, a member
 * who must verify, the login driven by the facebook.* system properties, and the exit prompt on
 * back. Successful logins end with the account stored through LCRMUtility, which the tests then
 * read. startLoggedOut sets app_sign_request so the launch screen opens a login screen.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.MemberEditSelectActivity;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.R;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MemberLoginTest extends AppTest {

    @After
    public void noFacebookAccount() {
        // Clears the profile properties after each test so a profile set in one test cannot log in
        // another.
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
    }

    /** Starts the app with a login required; it opens its login screen. */
    private LogoActivity startLoggedOut() {
        account("app_sign_request", "1");
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    @Test
    public void accountAndPasswordLogInOnEitherLoginScreen() {
        // "1" must open NewLCRMActivity and "0" ModeLoginActivity; both log in through the same
        // field and button ids.
        for (String signInterface : new String[] { "1", "0" }) {
            account("app_sign_interface", signInterface);
            LogoActivity logo = startLoggedOut();
            Activity login = next(logo);
            assertEquals(signInterface.equals("1") ? NewLCRMActivity.class : ModeLoginActivity.class, login.getClass());
            type(login, R.id.account, "amy@example.com");
            type(login, R.id.pw, "tea4two");
            login.findViewById(R.id.btn_login).performClick();
            // The launch screen, not the login screen, starts the main screen once the login
            // succeeds.
            assertEquals(MainActivity.class.getName(), started(logo).getComponent().getClassName());
            assertTrue(login.isFinishing());
            assertEquals("Amy Lin", LCRMUtility.getUserAccount(login).name);
            // Clears the stored member so the second pass starts logged out again.
            LCRMUtility.setUserAccount(login, null);
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        NewLCRMActivity login = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        type(login, R.id.account, "amy@example.com");
        type(login, R.id.pw, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password text comes from the server's reply, and no account may be stored.
        dialog("The account or password is wrong.");
        assertNull(LCRMUtility.getUserAccount(login));
    }

    @Test
    public void emptyFieldsShowTheAlert() {
        NewLCRMActivity login = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        dialog("Please enter your account and password");
        // Empty fields are caught before any request reaches the server.
        assertTrue(server.log.isEmpty());
    }

    @Test
    public void memberWhoMustVerifyIsSentToTheEditAndVerifyList() {
        NewLCRMActivity login = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        type(login, R.id.account, "ben@example.com");
        type(login, R.id.pw, "coffee22");
        login.findViewById(R.id.btn_login).performClick();
        dialog("Please verify your account first");
        // Confirming the message opens the edit and verify list as the member module with moid
        // "2".
        dialogOk();
        Intent select = started(login);
        assertEquals(MemberEditSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("2", ((MemberModuleObject) select.getSerializableExtra("module")).moid);
    }

    @Test
    public void facebookLoginSignsInTheProfileSet() {
        NewLCRMActivity login = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        // The properties are set after the screen is built but before the click, so the profile is
        // read when the button is pressed.
        System.setProperty("facebook.id", "fb-1001");
        System.setProperty("facebook.name", "Cara Chen");
        System.setProperty("facebook.email", "cara@example.com");
        login.findViewById(R.id.btn_login_fb).performClick();
        answer(login);
        dialog("Logged in");
        dialogOk();
        AccountObject cara = LCRMUtility.getUserAccount(login);
        assertEquals("Cara Chen", cara.name);
        assertEquals("fb-1001", cara.account);
        // The stored account takes the profile id as its account and has connect_type "0".
        assertEquals("0", cara.connect_type);
        assertTrue(login.isFinishing());

        // a login that finds no server takes its progress dialog away
        server.stop();
        NewLCRMActivity again = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        again.findViewById(R.id.btn_login_fb).performClick();
        answer(again);
        waitFor(() -> "Connection.Error".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the dismissal that follows the failure run before the dialog is checked.
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOnTheStartLoginScreenAsksToExitAndOkClosesTheApp() {
        account("app_sign_interface", "0");
        LogoActivity logo = startLoggedOut();
        ModeLoginActivity login = next(logo);
        // Back on a login screen opened at start asks before closing rather than just leaving.
        login.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close the app?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the finishes posted by the positive button have run; both the login screen and
        // the launch screen must finish.
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertTrue(logo.isFinishing());
    }
}
