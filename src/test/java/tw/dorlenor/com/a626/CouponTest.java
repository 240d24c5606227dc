/*
 * Opens the coupon module from the home screen and checks three things: its first page, that a
 * pull taken back loads nothing, and that pulling up loads the last page and hides the footer row.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bellero.couponmodule.CouponActivity;
import com.bellero.couponmodule.R;

import java.util.List;

import org.junit.Test;

/** The coupon module (moid 28), from the home screen. */
public class CouponTest extends AppTest {

    /**
     * The list wraps its rows with header and footer views, so the count comes from the wrapped
     * adapter and covers coupons only.
     */
    private static int coupons(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theCouponsShowAndPullingLoadsTheNextPageUntilTheEnd() {
        CouponActivity coupons = fromHome("28");
        ListView list = coupons.findViewById(R.id.coupon_list);
        waitFor(() -> coupons(list) == 5);
        assertTrue(texts(coupons).containsAll(List.of("Coupons", "10% off tea", "On any tea drink.\n2026-12-31")));
        // a pull taken back before the finger lifts loads nothing
        pull(list, 900, 300, 300, 850, 850);
        settle();
        // The server log still holds a single coupon list request, the one for the first page.
        assertEquals(1, server.log.stream().filter(l -> l.endsWith("get_coupon_list")).count());
        pullUp(list);
        waitFor(() -> coupons(list) == 7);
        assertEquals("Double points", texts(list.getAdapter().getView(6, null, list)).get(0));
        // Position 7 lies past the seven coupons: it is the footer row, hidden once the last page
        // is in.
        assertEquals(View.GONE, ((HeaderViewListAdapter) list.getAdapter()).getView(7, null, list).getVisibility());
    }
}
