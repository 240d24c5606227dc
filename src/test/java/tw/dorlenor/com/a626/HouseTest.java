/*
 * Drives the house search module (moid "23") from the home through the criteria screen, the option
 * screen and the location dialogs, checking each criterion row's summary and the houses the test
 * server returns. criteria() opens or reopens the criteria screen and saves its for-result
 * request, and search() hands the criteria screen's result back on that same request, so every
 * search() must follow a criteria() call for the screen it searches. The house field lives for one
 * test, so a second criteria() reopens the criteria from the house screen instead of the home.
 * Rows are read by rendering each adapter view afresh rather than from the laid-out children.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;

import stubserver.StubServer;

/** The house module (moid 23): its criteria, options, location and the search, from the home. */
public class HouseTest extends AppTest {
    /**
     * Null until the first criteria() call in a test; later calls reuse this screen to reopen the
     * criteria.
     */
    private HouseActivity house;
    /**
     * The criteria start seen by the last criteria() call; search() replays the criteria result
     * against its intent.
     */
    private ShadowActivity.IntentForResult request;

    /** The criteria screen the house module opens, with its rows and their options loaded. */
    private HouseSearchOneActivity criteria() {
        // The first call goes through the home tile for module 23, and later ones press the house
        // screen's own search button.
        if (house == null) {
            house = fromHome("23");
        } else {
            house.findViewById(R.id.btn_house_search).performClick();
        }
        request = shadowOf(house).getNextStartedActivityForResult();
        assertEquals("23", request.intent.getStringExtra("sl_id"));
        HouseSearchOneActivity criteria = open(request.intent);
        // Waits until the price row (index 3) has both its name and summary and get_area has been
        // answered at least twice, so callers read and tap fully loaded rows.
        waitFor(() -> rows(criteria).size() >= 4 && rows(criteria).get(3).size() == 2 && server.log.stream()
                .filter(l -> l.endsWith("get_area")).count() >= 2);
        return criteria;
    }

    /** Each criterion row's name and summary. */
    private static List<List<String>> rows(HouseSearchOneActivity criteria) {
        ListView list = criteria.findViewById(R.id.search_list);
        List<List<String>> rows = new java.util.ArrayList<>();
        // Rendering with a null convertView gives each row's texts from the adapter's data,
        // including rows not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static void tapRow(HouseSearchOneActivity criteria, int row) {
        ListView list = criteria.findViewById(R.id.search_list);
        list.getAdapter().getView(row, null, list).performClick();
        // Idles the main looper so the dialog or activity start posted by the click has happened
        // before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    /** Picks options on the option screen a row opens and hands them back. */
    private static void choose(HouseSearchOneActivity criteria, int row, int... options) {
        tapRow(criteria, row);
        Intent twoIntent = started(criteria);
        HouseSearchTwoActivity two = open(twoIntent);
        ListView list = two.findViewById(R.id.list);
        for (int option : options) {
            // The option index serves as position, id and the child passed as the clicked view;
            // several indices toggle several options on a multiple-choice row.
            list.performItemClick(list.getChildAt(option), option, option);
        }
        two.findViewById(R.id.confirm).performClick();
        // Returns the option screen's result code to the criteria screen with null data, as the
        // system would on coming back from it.
        shadowOf(criteria).receiveResult(twoIntent, shadowOf(two).getResultCode(), null);
    }

    /** Taps the entry with that text in a list of the dialog shown last, once it shows it. */
    private static void tapInDialog(int listId, int rowId, String entry) {
        // Polls because a dialog list may fill only after a server reply; each pass re-renders
        // every entry and clicks the rowId view of the first one whose texts include the entry,
        // returning true to end the wait.
        waitFor(() -> {
            ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                if (texts(item).contains(entry)) {
                    item.findViewById(rowId).performClick();
                    return true;
                }
            }
            return false;
        });
    }

    private void pickLocation(HouseSearchOneActivity criteria, String state, String city, String area) {
        // Row 0 opens the location dialog; the three taps drill down from state to city to area,
        // each waiting for that level to show the name.
        tapRow(criteria, 0);
        tapInDialog(R.id.dialog_type_list, R.id.area_layout, state);
        tapInDialog(R.id.dialog_type_list, R.id.area_layout, city);
        tapInDialog(R.id.dialog_type_list, R.id.area_layout, area);
    }

    /** Starts the search and returns the houses listed. */
    private List<String> search(HouseSearchOneActivity criteria) {
        ListView list = house.findViewById(R.id.list);
        // Keeps the current adapter so the wait below can tell when the house list has been given
        // a new one.
        Object before = list.getAdapter();
        criteria.findViewById(R.id.start_search).performClick();
        // Hands the criteria result back to the house screen on the request saved by criteria(),
        // again with null data.
        shadowOf(house).receiveResult(request.intent, shadowOf(criteria).getResultCode(), null);
        waitFor(() -> list.getAdapter() != before);
        return texts(list);
    }

    @Test
    public void theCriteriaLoad() {
        List<List<String>> rows = rows(criteria());
        assertEquals(List.of("Location"), rows.get(0));
        // The type row starts at "Any" and the price row at "all ~ all"; Location and Features
        // show no summary until something is picked.
        assertEquals(List.of("Type", "Any"), rows.get(1));
        assertEquals(List.of("Features"), rows.get(2));
        assertEquals(List.of("Price (10k)", "all ~ all"), rows.get(3));
    }

    @Test
    public void pickASingleAndAMultipleChoice() {
        HouseSearchOneActivity criteria = criteria();
        // Row 1 takes one option (index 1); row 2 takes two (indices 0 and 2), and its summary
        // joins their names with a comma.
        choose(criteria, 1, 1);
        choose(criteria, 2, 0, 2);
        assertEquals(List.of("Type", "Apartment"), rows(criteria).get(1));
        assertEquals(List.of("Features", "Parking,Lift"), rows(criteria).get(2));
    }

    @Test
    public void pickARange() {
        // a second, shorter range row with nothing picked: 1000 ~ 2000 only
        Element price = StubServer.children(server.section("house"), "criterion").get(3);
        // Deep-copies the price criterion into a fifth row with hu_id 5 named "Size", then drops
        // the "all" minimums and every maximum but 2000.
        Element size = (Element) price.cloneNode(true);
        StubServer.set(size, "hu_id", "5");
        StubServer.set(size, "hu_set_name", "Size");
        for (Element entry : StubServer.children(size, "min")) {
            if (StubServer.text(entry, "value_min").equals("all")) {
                size.removeChild(entry);
            }
        }
        for (Element entry : StubServer.children(size, "max")) {
            if (!StubServer.text(entry, "value_max").equals("2000")) {
                size.removeChild(entry);
            }
        }
        // Appending next to the price criterion makes the copy row 4 on the criteria screen.
        price.getParentNode().appendChild(size);

        HouseSearchOneActivity criteria = criteria();
        tapRow(criteria, 3);
        tapInDialog(R.id.min_list, R.id.data_layout, "2000");
        tapInDialog(R.id.max_list, R.id.data_layout, "3000");
        // Confirming the range dialog writes "min ~ max" into the row summary, e.g. 2000 and 3000
        // give "2000 ~ 3000".
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(List.of("Price (10k)", "2000 ~ 3000"), rows(criteria).get(3));

        tapRow(criteria, 4);
        tapInDialog(R.id.min_list, R.id.data_layout, "1000");
        tapInDialog(R.id.max_list, R.id.data_layout, "2000");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(List.of("Size", "1000 ~ 2000"), rows(criteria).get(4));
    }

    @Test
    public void pickStateCityAndArea() {
        HouseSearchOneActivity criteria = criteria();
        pickLocation(criteria, "Taiwan", "Taipei", "Xinyi");
        assertEquals(List.of("Location", "Taiwan Taipei Xinyi"), rows(criteria).get(0));
    }

    @Test
    public void searchReturnsOnlyTheMatchingHouses() {
        HouseSearchOneActivity criteria = criteria();
        // With nothing picked the search must list all 3 houses.
        assertEquals(3, search(criteria).size());

        // This second criteria() reuses the open house screen and its search button.
        criteria = criteria();
        pickLocation(criteria, "Taiwan", "Tainan", "East");
        assertEquals(List.of("Garden house in Tainan"), search(criteria));
    }

    @Test
    public void theCriteriaComeBackAsPickedOnTheNextSearch() {
        HouseSearchOneActivity criteria = criteria();
        choose(criteria, 2, 1);
        pickLocation(criteria, "Taiwan", "Taipei", "Da'an");
        search(criteria);
        // Counts the criteria loads so far; reopening below must add none, as the screen has to
        // come back with the earlier picks rather than fetch the criteria again.
        int loads = (int) server.log.stream().filter(l -> l.endsWith("get_house_search_one")).count();

        criteria = criteria();
        assertEquals(List.of("Features", "Balcony"), rows(criteria).get(2));
        assertEquals(List.of("Location", "Taiwan Taipei Da'an"), rows(criteria).get(0));
        assertEquals(loads, server.log.stream().filter(l -> l.endsWith("get_house_search_one")).count());
        assertTrue(search(criteria).contains("Sunny flat in Da'an"));
    }
}
