/*
 * Builds the home screen for each layout type from the app account and the stub server's module
 * list, then taps every module through that layout's own cells and checks the intent each tap
 * starts. tapEach keeps the tap for each layout apart from the checks for each module number,
 * which all layouts share. The same tap then runs through tapWithEmptySettings after the server's
 * settings are blanked, and homeWithNoBackground rebuilds the home after emptying the background
 * reply. Tests change the default locale, which decides whether the map module opens, and
 * restoreLocale puts it back after each test.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellero.couponmodule.CouponActivity;
import com.bellero.lcrmlibrary.MemberActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;

import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.StubServer;
import tw.dorlenor.com.a626.pic.PicImageView;
import tw.dorlenor.com.a626.qrcode.CameraTestActivity;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.view.CircleMenuView;

/** The six home views: their modules, backgrounds and what a tap on each module does. */
public class HomeTest extends AppTest {
    /**
     * This is the default locale when the test instance is built; tests set TAIWAN or US, and this
     * value restores it.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity main;
    private View home;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** The home screen of the layout, as LogoActivity leaves the app's account. */
    private void home(String layout) {
        // The account is set up before MainActivity is built; the home view is then the first
        // child of the content view.
        account("layout", layout);
        appAccount();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<Element> modules() {
        // Modules come in reply order, and a module's index here is the position the taps below
        // use.
        return StubServer.children(server.section("modules"), "list");
    }

    private static String text(Element e, String tag) {
        return StubServer.text(e, tag);
    }

    private ListAdapter adapter() {
        ListView list = home.findViewById(R.id.module_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ListAdapter adapter = list.getAdapter();
        // Where the list has header views, the adapter is unwrapped so positions stay equal to
        // module indexes.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** A row of a list home view; a tap on the row opens its module. */
    private View row(int position) {
        // The row is built fresh from the adapter and clicked directly, so the row's own click
        // handling opens the module, not the list's item click.
        return adapter().getView(position, null, (ViewGroup) home.findViewById(R.id.module_list));
    }

    private static void waitForPicture(ImageView view) {
        waitFor(() -> view.getDrawable() != null);
    }

    private void waitForBackground() {
        waitFor(() -> home.getBackground() instanceof BitmapDrawable);
    }

    private static void pages(ViewPager pager, int count) {
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= count);
    }

    /** Taps every module with the tap given and checks what each one does. */
    private void tapEach(BiConsumer<Integer, Element> tap) {
        // The module list is read once per call, so server changes made later show up only in the
        // next call.
        List<Element> modules = modules();
        for (int i = 0; i < modules.size(); i++) {
            Element module = modules.get(i);
            String moid = text(module, "moid");
            tap.accept(i, module);
            Class<?> expected = null;
            // This first switch picks the screen class for modules opened with the standard
            // extras; other numbers keep null and get their own case below.
            switch (Integer.parseInt(moid)) {
            case 1: expected = ArticleActivity.class; break;
            case 2: expected = ArticleListActivity.class; break;
            case 4: expected = AlbumActivity.class; break;
            case 7: expected = MapListActivity.class; break;
            case 8: expected = MessageListActivity.class; break;
            case 11: expected = RecoLinkActivity.class; break;
            case 12: expected = FormActivity.class; break;
            case 14: expected = ShoppingCartActivity.class; break;
            case 15: expected = Article3TypeListActivity.class; break;
            case 16: expected = BookingMainActivity.class; break;
            case 19: expected = HospitalActivity.class; break;
            case 20: expected = ShoppingCardCartActivity.class; break;
            case 23: expected = HouseActivity.class; break;
            case 28: expected = CouponActivity.class; break;
            default: break;
            }
            Intent intent;
            switch (Integer.parseInt(moid)) {
            case 5:
            case 9:
            case 10:
                intent = started(main);
                assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
                assertTrue(intent.getStringExtra("url").startsWith("https://www."));
                assertEquals(text(module, "title"), intent.getStringExtra("title"));
                break;
            // Module 13 asks first: the call starts only after the dialog's positive button. The
            // dialog is then reset so the next check finds a new one.
            case 13:
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("Call 0223456789?", shadowOf(call).getMessage().toString());
                call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                intent = started(main);
                assertEquals(Intent.ACTION_CALL, intent.getAction());
                assertEquals("tel:0223456789", intent.getDataString());
                ShadowAlertDialog.reset();
                break;
            // The store map module opens one place directly, with its latitude and phone.
            case 17:
                intent = started(main);
                assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("25.0478", intent.getStringExtra("lat"));
                assertEquals("0227654321", intent.getStringExtra("tel"));
                break;
            case 18:
                intent = started(main);
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("626 - shops, news and coupons in one app", share.getStringExtra(Intent.EXTRA_TEXT));
                break;
            case 21:
                intent = started(main);
                assertEquals(CameraTestActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("QR code", intent.getStringExtra("title"));
                break;
            case 22:
                intent = started(main);
                assertEquals(ShoppingBranchCertActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("5", intent.getStringExtra("cps_id"));
                assertEquals("22", intent.getStringExtra("cid"));
                break;
            // Logged out, the member module starts the login screen with a toast.
            case 29:
                intent = started(main);
                assertEquals(NewLCRMActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
                break;
            default:
                // Standard case: checks the class, the fixed aid, the module number and the apid
                // from the module's own entry; moid serves as the failure message.
                intent = started(main);
                assertEquals(moid, expected.getName(), intent.getComponent().getClassName());
                assertEquals("626", intent.getStringExtra("aid"));
                assertEquals(moid, intent.getStringExtra("moid"));
                assertEquals(text(module, "apid"), intent.getStringExtra("apid"));
                // Coupons also get type 1, and the coupon module's API host must equal the app's.
                if (moid.equals("28")) {
                    assertEquals("1", intent.getStringExtra("type"));
                    assertEquals(Utility.getAPIHost(), com.bellero.couponmodule.tool.Utility.getAPIHost());
                }
                if (moid.equals("23")) {
                    assertEquals("23", intent.getStringExtra("cid"));
                }
            }
            // Cleared so that the next module's started(...) cannot read this one's intent.
            shadowOf(main).clearNextStartedActivities();
        }
    }

    /**
     * With every module setting blank, a link, fan page or video module opens nothing, the call
     * dialog has no number and the cart still opens.
     */
    private void tapWithEmptySettings(BiConsumer<Integer, Element> tap) {
        // Blanks every child of every setting element in the stub's data, so later replies carry
        // empty values.
        for (Element setting : server.all("setting")) {
            for (Node field = setting.getFirstChild(); field != null; field = field.getNextSibling()) {
                field.setTextContent("");
            }
        }
        List<Element> modules = modules();
        for (int i = 0; i < modules.size(); i++) {
            // Only the link, fan page, video, call and cart modules are tapped; settle lets each
            // tap's reply be handled.
            if (List.of("5", "9", "10", "13", "14").contains(text(modules.get(i), "moid"))) {
                tap.accept(i, modules.get(i));
                settle();
            }
        }
        // The call dialog shows an empty number.
        assertEquals("Call ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(ShoppingCartActivity.class.getName(), started(main).getComponent().getClassName());
        // Nothing else was started, so the blank link modules opened no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** The home again with no pictures in the background reply: it still lists the modules. */
    private void homeWithNoBackground(String layout) {
        // Removes the picture entries from every background set, so the background reply comes
        // back empty.
        for (Element set : server.all("backgrounds")) {
            for (Element picture : StubServer.children(set, "list")) {
                set.removeChild(picture);
            }
        }
        // Counts the requests before rebuilding; waiting for a higher count ensures the new home
        // asked for its background before settle runs.
        long asked = server.log.stream().filter(l -> l.endsWith("get_background")).count();
        home(layout);
        waitFor(() -> server.log.stream().filter(l -> l.endsWith("get_background")).count() > asked);
        settle();
    }

    @Test
    public void type1ListsTheModulesAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("1");
        View first = row(0);
        assertTrue(texts(first).contains("About us"));
        waitForPicture(((PicImageView) first.findViewById(R.id.item_module_icon)).mPic);
        waitForBackground();
        tapEach((i, module) -> row(i).performClick());

        // the map only opens in Taiwan
        Locale.setDefault(Locale.US);
        // Index 14 is the map module, moid 17; the module number is checked so a change in the
        // module list fails here first.
        int map = 14;
        assertEquals("17", text(modules().get(map), "moid"));
        row(map).performClick();
        // Two get_map requests in all, the one from tapEach under TAIWAN and this one; under US
        // the reply starts nothing.
        waitFor(() -> server.log.stream().filter(l -> l.endsWith("get_map")).count() == 2);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).peekNextStartedActivity());

        // a member opens the member page
        logIn("amy@example.com");
        // The last module is the member module; logged in, it opens the member page with the
        // account attached.
        row(modules().size() - 1).performClick();
        Intent member = started(main);
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertNotNull(member.getSerializableExtra("account"));

        // Back to TAIWAN, the locale tapEach ran under.
        Locale.setDefault(Locale.TAIWAN);
        tapWithEmptySettings((i, module) -> row(i).performClick());
    }

    @Test
    public void type3ListsTheModulesAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("3");
        assertTrue(texts(row(1)).contains("News"));
        waitForBackground();
        tapEach((i, module) -> row(i).performClick());
        tapWithEmptySettings((i, module) -> row(i).performClick());
        homeWithNoBackground("3");
        assertTrue(texts(row(1)).contains("News"));
    }

    @Test
    public void type4ListsTheModulesInPairsAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("4");
        View pair = row(0);
        assertEquals("[About us, News]", texts(pair).toString());
        waitForPicture(((PicImageView) pair.findViewById(R.id.item_module_icon2)).mPic);
        waitForBackground();
        // Module i sits in row i / 2, in the left cell for even i and the right cell for odd i; i
        // = 11 is row 5's right cell.
        BiConsumer<Integer, Element> tap = (i, module) -> row(i / 2)
                .findViewById(i % 2 == 0 ? R.id.item_module1 : R.id.item_module2).performClick();
        tapEach(tap);

        // the cart in a right cell asks for its switch, as the one in a left cell does
        long asked = server.log.stream().filter(l -> l.endsWith("get_switch")).count();
        tap.accept(11, modules().get(11));
        assertEquals(ShoppingCartActivity.class.getName(), started(main).getComponent().getClassName());
        // The right-cell cart tap makes exactly one more get_switch request.
        assertEquals(asked + 1, server.log.stream().filter(l -> l.endsWith("get_switch")).count());
        tapWithEmptySettings(tap);

        // the member module in a right cell asks a member who is not verified yet to verify, or
        // with the app's own login opens the member page
        server.section("modules").removeChild(modules().get(20));
        logIn("ben@example.com");
        home("4");
        tap.accept(21, null);
        // The member tap starts the member library's screen, and once opened it shows the
        // verify-needed dialog for this member.
        NewLCRMActivity router = open(started(main));
        dialog(router.getString(com.bellero.lcrmlibrary.R.string.text_login_need_verify));
        // With app_sign_interface set to 0 in the app account, the same tap goes straight to the
        // member page.
        account("app_sign_interface", "0");
        appAccount();
        tap.accept(21, null);
        assertEquals(MemberActivity.class.getName(), started(main).getComponent().getClassName());

        homeWithNoBackground("4");
        assertEquals("[About us, News]", texts(row(0)).toString());
    }

    @Test
    public void type6ListsTheModulesUnderTheBannerAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("6");
        // Row 2's icon and at least two banner pages in the header must load before tapping.
        waitForPicture(((PicImageView) row(2).findViewById(R.id.item_module_icon)).mPic);
        pages(home.findViewById(R.id.list_header), 2);
        tapEach((i, module) -> row(i).performClick());
        tapWithEmptySettings((i, module) -> row(i).performClick());
        homeWithNoBackground("6");
        assertTrue(texts(row(1)).contains("News"));
    }

    @Test
    public void type8ShowsTheModuleIconsByFourAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("8");
        pages(home.findViewById(R.id.list_header), 2);
        // The module pages are a ViewPager inside module_list, holding four modules per page; the
        // test waits for at least six pages.
        ViewPager modulePages = (ViewPager) ((ViewGroup) home.findViewById(R.id.module_list)).getChildAt(0);
        pages(modulePages, 6);
        waitForBackground();
        BiConsumer<Integer, Element> tap = (i, module) -> {
            // Module i is on page i / 4 at grid position i % 4; for example, i = 9 is page 2, cell
            // 1.
            modulePages.setCurrentItem(i / 4, false);
            ShadowLooper.idleMainLooper();
            RecyclerView grid = null;
            for (int c = 0; c < modulePages.getChildCount(); c++) {
                // The page on screen is the child whose left edge equals the pager's scroll
                // position.
                if (modulePages.getChildAt(c).getLeft() == modulePages.getScrollX()) {
                    grid = (RecyclerView) modulePages.getChildAt(c);
                }
            }
            grid.scrollToPosition(i % 4);
            ShadowLooper.idleMainLooper();
            View cell = grid.findViewHolderForAdapterPosition(i % 4).itemView;
            // The cell must lie fully inside the grid, so the click lands on a cell that is wholly
            // shown.
            assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0 && cell.getTop() >= 0 && cell.getBottom() <= grid.getHeight());
            waitForPicture(cell.findViewById(R.id.item_module_icon));
            // The click goes to the mask laid over the icon.
            cell.findViewById(R.id.item_module_icon_mask).performClick();
        };
        tapEach(tap);
        tapWithEmptySettings(tap);
    }

    @Test
    public void type9PutsTheModulesOnAWheelAndOpensEach() {
        Locale.setDefault(Locale.TAIWAN);
        home("9");
        // The wheel holds one child per module, in module order.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.pathmenu)).getChildCount() == modules().size());
        pages(home.findViewById(R.id.back_list), 2);
        BiConsumer<Integer, Element> tap = (i, module) -> {
            CircleMenuView wheel = home.findViewById(R.id.pathmenu);
            View icon = wheel.getChildAt(i);
            // Turns the wheel until icon i is visible, failing once the turns reach the number of
            // modules.
            for (int turns = 0; icon.getVisibility() != View.VISIBLE; turns++) {
                assertTrue(turns < modules().size());
                View shown = null;
                // The drag starts on the last visible icon before i.
                for (int c = 0; c < i; c++) {
                    shown = wheel.getChildAt(c).getVisibility() == View.VISIBLE ? wheel.getChildAt(c) : shown;
                }
                // The drag goes down 20 px inside that icon, then moves 60 px left in 10 px steps,
                // and is released 40 px left of the icon's edge.
                for (int x = 0; x >= -60; x -= 10) {
                    touch(wheel, x == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, shown.getLeft() + 20 + x, shown.getTop() + 20);
                }
                touch(wheel, MotionEvent.ACTION_UP, shown.getLeft() - 40, shown.getTop() + 20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(texts(icon).contains(text(module, "title")));
            // Once shown, the icon must lie inside the wheel, which spans the window's width, and
            // overlap no other visible icon.
            assertTrue(icon.getLeft() >= 0 && icon.getRight() <= wheel.getWidth() && icon.getTop() >= 0
                    && icon.getBottom() <= wheel.getHeight() && wheel.getWidth() == main.getWindow().getDecorView().getWidth());
            for (int c = 0; c < wheel.getChildCount(); c++) {
                View other = wheel.getChildAt(c);
                assertTrue(c == i || other.getVisibility() != View.VISIBLE || !Rect.intersects(
                        new Rect(icon.getLeft(), icon.getTop(), icon.getRight(), icon.getBottom()),
                        new Rect(other.getLeft(), other.getTop(), other.getRight(), other.getBottom())));
            }
            // A down and an up at the same point inside the icon count as the tap.
            touch(wheel, MotionEvent.ACTION_DOWN, icon.getLeft() + 20, icon.getTop() + 20);
            touch(wheel, MotionEvent.ACTION_UP, icon.getLeft() + 20, icon.getTop() + 20);
        };
        tapEach(tap);
        // A fresh home is built, and the test waits until every module's icon is back on the
        // wheel.
        home("9");
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.pathmenu)).getChildCount() == modules().size());
        tapWithEmptySettings(tap);
        homeWithNoBackground("9");
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.pathmenu)).getChildCount() == modules().size());
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0, and the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void storeListOpensAPlaceWithALinkToAMapApp() {
        // Module 7 opened from home is the store list, whose second row is the harbour store.
        MapListActivity stores = fromHome("7");
        ListView places = stores.findViewById(R.id.list);
        waitFor(() -> texts(stores).contains("Harbour store"));
        places.performItemClick(null, 1, 1);
        MapViewActivity place = next(stores);
        assertTrue(texts(place).containsAll(List.of("Harbour store", "0723456789", "Open 11:00-20:00",
                "22.6273, 120.3014")));
        place.findViewById(R.id.map_open).performClick();
        Intent map = started(place);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map app link is a geo address carrying the coordinates and the store name as its
        // label, with the space encoded as %20.
        assertEquals("geo:22.6273,120.3014?q=22.6273,120.3014(Harbour%20store)", map.getDataString());
    }
}
