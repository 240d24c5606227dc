package tw.dorlenor.com.a626;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * Runs each test against a fresh stub server that the app's addresses point at (app.server).
 * Requests run on worker threads, so tests idle the main looper until what they wait for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", server.base());
        appAccount();
        Utility.clearSearchContent();
    }

    /** Keeps the app's account from the server's data, as LogoActivity does at start. */
    protected void appAccount() {
        LCRM.initLCRM(RuntimeEnvironment.getApplication(), "https://member-center.example/", Utility.getAID());
        tw.dorlenor.com.a626.object.AccountObject app = new tw.dorlenor.com.a626.object.AccountObject();
        app.setAccountData(server.section("account").getChildNodes());
        app.inside = app.inside.replace("{base}", server.base());
        Utility.setAPPLayoutData(app);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the screen an activity starts and returns its intent. */
    protected static Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Idles the main looper for a while, so the replies to what was just sent are handled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Creates and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows the next screen an activity starts. */
    protected static <T extends Activity> T next(Activity from) {
        return open(started(from));
    }

    /**
     * Runs the screen an activity started for a result and hands its answer back (the
     * stand-in sign-in and crop screens answer at once).
     */
    protected static void answer(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(from)
                .getNextStartedActivityForResult();
        Activity screen = open(request.intent);
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Waits for a dialog that shows the message. */
    protected static void dialog(String message) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message));
    }

    /** Taps the button of the message dialog shown last (LCRMDialog's btn_ok). */
    protected static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(com.bellero.lcrmlibrary.R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the EditText with that id. */
    protected static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Every text shown in a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                result.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    result.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return result;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the module with that moid on the home screen (layout 1) and opens what it starts. */
    protected <T extends Activity> T fromHome(String moid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ListView list = main.findViewById(R.id.module_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        android.widget.ListAdapter modules = ((android.widget.HeaderViewListAdapter) list.getAdapter())
                .getWrappedAdapter();
        List<org.w3c.dom.Element> data = StubServer.children(server.section("modules"), "list");
        for (int i = 0; i < data.size(); i++) {
            if (StubServer.text(data.get(i), "moid").equals(moid)) {
                modules.getView(i, null, list).performClick();
            }
        }
        return next(main);
    }

    /** Scrolls a refreshable list to its end and pulls it up, which asks it for its next page. */
    protected static void pullUp(android.widget.ListView list) {
        pull(list, 900, 300, 300, 300);
    }

    /** Scrolls a refreshable list to its end and drags a finger through the heights given. */
    protected static void pull(android.widget.ListView list, int... ys) {
        list.setSelection(list.getAdapter().getCount() - 2);
        waitFor(() -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            list.onTouchEvent(android.view.MotionEvent.obtain(now, now, action, 10, ys[i], 0));
        }
    }

    /** Changes a field of the app's account in the server's data. */
    protected void account(String field, String value) {
        StubServer.set(server.section("account"), field, value);
    }

    /** Stores the member with that account as logged in, with a token the server knows. */
    protected AccountObject logIn(String account) {
        org.w3c.dom.Element member = server.member("account", account);
        StubServer.set(member, "usertoken", "token-" + account);
        AccountObject stored = new AccountObject();
        stored.setDatas(member.getChildNodes());
        stored.photo = stored.photo.replace("{base}", server.base());
        stored.level_icon = stored.level_icon.replace("{base}", server.base());
        stored.qrcode = stored.qrcode.replace("{base}", server.base());
        stored.barcode = stored.barcode.replace("{base}", server.base());
        LCRMUtility.setUserAccount(RuntimeEnvironment.getApplication(), stored);
        return stored;
    }
}
