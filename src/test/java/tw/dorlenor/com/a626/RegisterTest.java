/*
 * Drives registration, account verification and password recovery against the stub server. form()
 * waits for the server's five extra rows, then fills the account, both passwords, and the first
 * two rows (row 0 is later sent as the SMS phone). pick() chooses entries from a row's picker
 * dialogs, and verify() finishes a verify screen with the code the server stored. Each test checks
 * the screens that were started and their extras, and also the member record the server keeps. The
 * second registration in the first test sets the server's certification_type to "2" first, so that
 * it is sent to the SMS screen.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.lcrmlibrary.EmailVerifyActivity;
import com.bellero.lcrmlibrary.GetPasswordActivity;
import com.bellero.lcrmlibrary.R;
import com.bellero.lcrmlibrary.RegiserActivity;
import com.bellero.lcrmlibrary.SMSVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

import stubserver.StubServer;

/** Registration, verification by e-mail and SMS, and the forgotten password. */
public class RegisterTest extends AppTest {

    /** The registration form once its fields have come. */
    private RegiserActivity form() {
        // setup() runs the activity through create, start and resume, so its views can be found at
        // once.
        RegiserActivity register = Robolectric.buildActivity(RegiserActivity.class).setup().get();
        ViewGroup rows = register.findViewById(R.id.data_layout);
        // The rows are built from the server's answer after the screen opens, so getChildAt would
        // give null if they were filled any sooner.
        waitFor(() -> rows.getChildCount() == 5);
        type(register, R.id.register_account, "dan@example.com");
        type(register, R.id.register_password, "dan123");
        type(register, R.id.register_password_confirm, "dan123");
        ((EditText) rows.getChildAt(0).findViewById(R.id.input_string)).setText("0933000111");
        ((EditText) rows.getChildAt(1).findViewById(R.id.input_string)).setText("Dan Ho");
        return register;
    }

    /** Opens a picker of a form row (again, until its list holds the entry) and picks the entry. */
    private static void pick(View row, int picker, String entry) {
        // The click is inside the condition, so each attempt reopens the picker; its list may
        // still be empty while its data loads, and the condition is true only once the entry has
        // been clicked.
        waitFor(() -> {
            row.findViewById(picker).performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
            // The latest dialog may not yet hold the list or its adapter, so a missing one counts
            // as "not yet" rather than failing.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView with a null convertView builds a new row, and performClick on it fires
                // only a listener set on that row view, not the ListView's item listener.
                View item = list.getAdapter().getView(i, null, list);
                if (texts(item).contains(entry)) {
                    item.performClick();
                    return true;
                }
            }
            return false;
        });
        // Runs the work posted to the main thread, so the picked value is in the form before the
        // next pick reads it.
        ShadowLooper.idleMainLooper();
    }

    /** Runs a verify screen: it sends a code, the code the server keeps is typed and confirmed. */
    private void verify(Activity register, Intent screen, String account) {
        Activity verify = open(screen);
        Element member = server.member("account", account);
        // The verify screen asks the server for a code, and v_code stays empty until that request
        // has landed; typing earlier would confirm an empty code.
        waitFor(() -> !StubServer.text(member, "v_code").isEmpty());
        type(verify, R.id.input_verify_code, StubServer.text(member, "v_code"));
        verify.findViewById(R.id.btn_confirm).performClick();
        dialog("Your account is verified.");
        dialogOk();
        assertTrue(verify.isFinishing());
        // The verify screen's result is handed to the registration screen by hand; that result is
        // what makes the registration screen finish.
        shadowOf(register).receiveResult(screen, shadowOf(verify).getResultCode(), null);
        assertTrue(register.isFinishing());
        // Verification shows in the record as cert_enable "1"; a wrong code leaves it "0", as
        // aWrongCodeShowsTheFailureAlert checks.
        assertEquals("1", StubServer.text(member, "cert_enable"));
    }

    @Test
    public void registerWithEveryFieldTypeAndVerifyByEmailThenBySms() {
        RegiserActivity register = form();
        ViewGroup rows = register.findViewById(R.id.data_layout);
        pick(rows.getChildAt(2), R.id.layout_select, "Male");
        pick(rows.getChildAt(3), R.id.layout_year, "1997");
        pick(rows.getChildAt(3), R.id.layout_month, "8");
        pick(rows.getChildAt(3), R.id.layout_day, "20");
        View address = rows.getChildAt(4);
        // The city picker is used only after the country text is filled, since the cities shown
        // follow the chosen country.
        waitFor(() -> ((TextView) address.findViewById(R.id.selcet_country)).getText().length() > 0);
        pick(address, R.id.layout_select_city, "Tainan");
        pick(address, R.id.layout_select_zone, "East");
        ((EditText) address.findViewById(R.id.input_string)).setText("2 Temple Road");
        register.findViewById(R.id.btn_check_read).performClick();
        register.findViewById(R.id.btn_register_send).performClick();
        dialog("Thank you for registering.");
        dialogOk();

        Intent email = started(register);
        assertEquals(EmailVerifyActivity.class.getName(), email.getComponent().getClassName());
        assertEquals("dan@example.com", email.getStringExtra("email"));
        Element dan = server.member("account", "dan@example.com");
        assertEquals("Dan Ho", StubServer.text(dan, "name"));
        // The record keeps "2" for the picked label, not the label itself, and f7 joins year,
        // month and day with slashes and no zero padding, so 1997, 8 and 20 become "1997/8/20".
        assertEquals("2", StubServer.text(dan, "f6"));
        assertEquals("1997/8/20", StubServer.text(dan, "f7"));
        assertEquals("2 Temple Road", StubServer.text(dan, "f8"));
        assertEquals("3", StubServer.text(dan, "smaid"));
        verify(register, email, "dan@example.com");

        // the server asks for SMS: the code goes to the registered phone
        StubServer.set(server.section("member_centre"), "certification_type", "2");
        register = form();
        // A fresh form needs a different account, since the first one is now on the server; the
        // phone in row 0 stays 0933000111, which becomes the SMS target.
        type(register, R.id.register_account, "eve@example.com");
        register.findViewById(R.id.btn_check_read).performClick();
        register.findViewById(R.id.btn_register_send).performClick();
        dialog("Thank you for registering.");
        dialogOk();
        Intent sms = started(register);
        assertEquals(SMSVerifyActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("0933000111", sms.getStringExtra("phone"));
        verify(register, sms, "eve@example.com");
        // On the SMS path the record also gets phone_auth "1", besides cert_enable.
        assertEquals("1", StubServer.text(server.member("account", "eve@example.com"), "phone_auth"));
    }

    @Test
    public void aCityWithNoAreasAndAStateWithNoCitiesKeepTheForm() {
        org.w3c.dom.NodeList cities = server.section("regions").getElementsByTagName("city");
        // cities.item(1) and item(2) are the second and third city elements in document order; the
        // two DOM edits leave one city emptied and take another out of its parent.
        Element tainan = (Element) cities.item(1);
        Element tokyo = (Element) cities.item(2);
        tainan.removeChild(tainan.getFirstChild());
        tokyo.getParentNode().removeChild(tokyo);
        RegiserActivity register = form();
        View address = ((ViewGroup) register.findViewById(R.id.data_layout)).getChildAt(4);
        waitFor(() -> ((TextView) address.findViewById(R.id.selcet_country)).getText().length() > 0);
        pick(address, R.id.layout_select_city, "Tainan");
        settle();
        pick(address, R.id.layout_select_country, "Japan");
        waitFor(() -> texts(address).contains("Kanto"));
        settle();
        // The only check is that the form stayed open after both emptied lists were reached.
        assertFalse(register.isFinishing());
    }

    @Test
    public void aTakenEmailDisablesSendingWithTheMessage() {
        RegiserActivity register = Robolectric.buildActivity(RegiserActivity.class).setup().get();
        EditText account = register.findViewById(R.id.register_account);
        // The account is typed while its field has focus, and then focus moves to the password
        // field; the taken-address alert is expected after that change of focus.
        account.requestFocus();
        account.setText("amy@example.com");
        register.findViewById(R.id.register_password).requestFocus();
        dialog("This e-mail is already registered.");
        assertFalse(register.findViewById(R.id.btn_register_send).isEnabled());
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        RegiserActivity register = form();
        type(register, R.id.register_password_confirm, "dan124");
        register.findViewById(R.id.btn_register_send).performClick();
        dialog("The passwords do not match");
        ShadowLooper.idleMainLooper();
        // member() gives null for an account the server doesn't hold, so a refused form must not
        // have sent anything.
        assertTrue(server.member("account", "dan@example.com") == null);
    }

    @Test
    public void aWrongCodeShowsTheFailureAlert() {
        logIn("ben@example.com");
        EmailVerifyActivity verify = Robolectric.buildActivity(EmailVerifyActivity.class,
                new Intent().putExtra("email", "ben@example.com").putExtra("verify", true)).setup().get();
        waitFor(() -> !StubServer.text(server.member("account", "ben@example.com"), "v_code").isEmpty());
        type(verify, R.id.input_verify_code, "nope");
        verify.findViewById(R.id.btn_confirm).performClick();
        dialog("The verification code is wrong.");
        // The failure alert is told apart by its visible alert image.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_img).getVisibility());
        assertEquals("0", StubServer.text(server.member("account", "ben@example.com"), "cert_enable"));
    }

    @Test
    public void forgottenPasswordByEmailAndAMalformedEmail() {
        GetPasswordActivity getPassword = Robolectric.buildActivity(GetPasswordActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();
        type(getPassword, R.id.input_email, "amy@");
        getPassword.findViewById(R.id.btn_getpw).performClick();
        dialog("Please enter a valid e-mail address");
        // An empty server log shows the malformed address was refused without any request being
        // sent.
        assertTrue(server.log.isEmpty());

        type(getPassword, R.id.input_email, "amy@example.com");
        getPassword.findViewById(R.id.btn_getpw).performClick();
        dialog("Your password has been sent to amy@example.com.");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Closing the success dialog also closes the password screen.
        assertTrue(getPassword.isFinishing());
    }
}
