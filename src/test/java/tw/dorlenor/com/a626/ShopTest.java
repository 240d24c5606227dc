/*
 * Tests the branch shop screen, which is opened from home for moid 22, against the goods the stub
 * server serves. goods() reads the titles a list shows by building each row from its wrapped
 * adapter, and it skips empty half-rows. shop() waits for the first page of four goods, and
 * choose() taps an entry in the newest dialog's list. The tests cover paging, the three list
 * styles, category and sort filters, search, the More screen, goods details, and the drawer's cart
 * count before and after login.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tw.dorlenor.com.a626.object.BranchGoodsObject;
import tw.dorlenor.com.a626.view.BranchCertSlidingDrawer;

/** The branch shop (moid 22 with show_store "0"), from the home screen. */
public class ShopTest extends AppTest {

    /** The titles of the goods shown, in order. */
    private static List<String> goods(ShoppingBranchCertActivity shop, int listId) {
        ListView list = shop.findViewById(listId);
        // The list's adapter is a HeaderViewListAdapter, which has header or footer views around
        // it; the wrapped adapter counts only the goods rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // A row holds one goods or two side by side, so every title id is tried, and ids
            // missing from this row's layout give null.
            for (int name : new int[] { R.id.item_module_name1, R.id.type2_item_module_name1,
                    R.id.type2_item_module_name2 }) {
                TextView title = row.findViewById(name);
                // A hidden half is an empty slot: three goods in two-per-row rows fill one and a
                // half rows, and counting the hidden half would give four titles.
                if (title != null && ((View) title.getParent().getParent()).getVisibility() == View.VISIBLE) {
                    titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    private ShoppingBranchCertActivity shop() {
        ShoppingBranchCertActivity shop = fromHome("22");
        // Four is the size of the first page the stub serves, so this waits until that page is
        // shown.
        waitFor(() -> goods(shop, R.id.test_list_type2).size() == 4);
        return shop;
    }

    /** Taps the entry with that text in the shop's dialog list. */
    private static void choose(int listId, String entry) {
        // The dialog opens after the click, possibly with its list filled later, so this waits
        // until the list exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(entry)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the missing entry as the message.
        throw new AssertionError(entry);
    }

    @Test
    public void goodsLoadAndPageOnPull() {
        ShoppingBranchCertActivity shop = shop();
        assertEquals(List.of("Green tea", "Oolong tea", "Latte", "Espresso"), goods(shop, R.id.test_list_type2));
        pullUp(shop.findViewById(R.id.test_list_type2));
        waitFor(() -> goods(shop, R.id.test_list_type2).size() == 6);
        assertEquals("Green tea cake", goods(shop, R.id.test_list_type2).get(5));
        // Exactly two get_branch_goods requests means the pull fetched one more page (4 + 2 = 6
        // goods) rather than reloading the first.
        assertTrue(server.log.toString(), server.log.stream().filter(l -> l.endsWith("get_branch_goods")).count() == 2);
    }

    @Test
    public void theThreeListStylesSwitch() {
        ShoppingBranchCertActivity shop = shop();
        int[] buttons = { R.id.btn_type1, R.id.btn_type2, R.id.btn_type3 };
        int[] lists = { R.id.test_list_type1, R.id.test_list_type2, R.id.test_list_type3 };
        for (int style = 0; style < 3; style++) {
            shop.findViewById(buttons[style]).performClick();
            for (int other = 0; other < 3; other++) {
                // Each style shows exactly its own list and disables only its own button.
                assertEquals(style == other, shop.findViewById(lists[other]).getVisibility() == View.VISIBLE);
                assertEquals(style != other, shop.findViewById(buttons[other]).isEnabled());
            }
            assertEquals(List.of("Green tea", "Oolong tea", "Latte", "Espresso"), goods(shop, lists[style]));
        }
    }

    @Test
    public void aCategoryAndASubCategoryFilterTheGoods() {
        ShoppingBranchCertActivity shop = shop();
        shop.findViewById(R.id.btn_type).performClick();
        choose(R.id.dialog_type_list, "Drinks");
        // A category is chosen first, then one of its sub-categories, each from dialog_type_list.
        choose(R.id.dialog_type_list, "Coffee");
        waitFor(() -> goods(shop, R.id.test_list_type2).equals(List.of("Latte", "Espresso")));

        shop.findViewById(R.id.btn_type).performClick();
        choose(R.id.dialog_type_list, "All goods");
        waitFor(() -> goods(shop, R.id.test_list_type2).size() == 4);
    }

    @Test
    public void aSortReordersTheGoods() {
        ShoppingBranchCertActivity shop = shop();
        shop.findViewById(R.id.btn_sort).performClick();
        // The sort dialog's entries are in branch_list; sorting by price descending brings the
        // cakes onto the first page of four.
        choose(R.id.branch_list, "Price: high to low");
        waitFor(() -> goods(shop, R.id.test_list_type2)
                .equals(List.of("Green tea cake", "Cheese cake", "Latte", "Espresso")));
    }

    @Test
    public void searchOpensTheMatchingGoods() {
        ShoppingBranchCertActivity shop = shop();
        shop.findViewById(R.id.btn_search).performClick();
        EditText search = shop.findViewById(R.id.search_edit);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("a");
        // The GO action runs the search and starts the result screen, which next() returns.
        search.onEditorAction(EditorInfo.IME_ACTION_GO);
        BranchSearchResultActivity result = next(shop);
        ListView matches = result.findViewById(R.id.list);
        waitFor(() -> texts(result).contains("Cheese cake"));
        pullUp(matches);
        waitFor(() -> texts(result).contains("Green tea cake"));
        assertTrue(texts(result).containsAll(List.of("Green tea", "Oolong tea", "Latte")));
        // "a" matches five of the six titles, and Espresso is the only one without it; Green tea
        // cake appears only after the pull loads the second page.
        assertFalse(texts(result).contains("Espresso"));
    }

    @Test
    public void moreOpensItsScreenAndEntries() {
        ShoppingBranchCertActivity shop = shop();
        TextView message = shop.findViewById(R.id.cart_message);
        // The More screen shows this message, so it has to be loaded first.
        waitFor(() -> message.getText().length() > 0);
        shop.findViewById(R.id.btn_more).performClick();
        BranchMoreActivity more = next(shop);
        assertTrue(texts(more).containsAll(List.of("Free delivery for orders over 1000.", "Shop info", "My orders")));
        ListView entries = more.findViewById(R.id.list);
        // Item positions map to the extras checked below: position 1 opens type 0 with cps_id "5",
        // and position 3 opens type 2 with the title "My favourites".
        entries.performItemClick(null, 1, 1);
        Intent info = started(more);
        assertEquals(0, info.getIntExtra("type", -1));
        assertEquals("5", info.getStringExtra("cps_id"));
        assertTrue(texts(open(info)).containsAll(List.of("Shop info", "Free delivery for orders over 1000.")));
        entries.performItemClick(null, 3, 3);
        Intent favourites = started(more);
        assertEquals(2, favourites.getIntExtra("type", -1));
        assertEquals("My favourites", favourites.getStringExtra("title"));
    }

    @Test
    public void aGoodsTapOpensItsDetail() {
        ShoppingBranchCertActivity shop = shop();
        ListView list = shop.findViewById(R.id.test_list_type2);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 1 holds the third and fourth goods (Latte and Espresso), and type2_item_module2 is
        // its second half, so the tap is on Espresso.
        rows.getView(1, null, list).findViewById(R.id.type2_item_module2).performClick();
        Intent detail = started(shop);
        assertEquals("Espresso", ((BranchGoodsObject) detail.getSerializableExtra("goods")).title);
        BranchGoodsInfoActivity goods = open(detail);
        assertTrue(texts(goods).containsAll(List.of("Espresso", "70", "65")));
    }

    @Test
    public void theDrawerShowsTheMessageAndTheMembersCartCount() {
        ShoppingBranchCertActivity shop = shop();
        BranchCertSlidingDrawer drawer = shop.findViewById(R.id.slidingDrawer1);
        drawer.open();
        waitFor(() -> texts(drawer).contains("Free delivery for orders over 1000."));
        // A guest sees a count of "0".
        assertEquals("0", ((TextView) shop.findViewById(R.id.cart_count)).getText().toString());
        logIn("amy@example.com");
        // onResume is called by hand after login, so the screen reloads the count for the member,
        // which is three in the stub's cart.
        shop.onResume();
        waitFor(() -> ((TextView) shop.findViewById(R.id.cart_count)).getText().toString().equals("3"));
    }
}
