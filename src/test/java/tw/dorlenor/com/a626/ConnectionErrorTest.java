package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bellero.couponmodule.CouponActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A request that finds no server is tried three times, then reported on the screen. */
public class ConnectionErrorTest extends AppTest {

    @Test
    public void anUnreachableServerIsReportedByEachConnectionStack() {
        server.stop();
        // the app's requests report on the screen in front
        Robolectric.buildActivity(LogoActivity.class).setup();
        waitFor(() -> "Connection.Error".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        // the member library's on the screen that sent them
        NewLCRMActivity login = Robolectric.buildActivity(NewLCRMActivity.class).setup().get();
        type(login, R.id.account, "amy@example.com");
        type(login, R.id.pw, "tea4two");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Connection.Error".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        // and the coupon module's too
        com.bellero.couponmodule.tool.Utility.setAPIHost(tw.dorlenor.com.a626.tool.Utility.getAPIHost());
        Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("aid", "626").putExtra("moid", "28")
                .putExtra("apid", "128").putExtra("cid", "28")).setup();
        waitFor(() -> "Connection.Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
