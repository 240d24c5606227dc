/*
 * Walks the member centre that home tile "29" opens for a logged-in member: its header, the card
 * screen, the six module rows, data and photo editing, password change, point records, notices and
 * logout. memberPage logs in before opening the tile, module finds a row by title and returns the
 * intent it started, and functions with function reach the four rows of the account screen. Saves
 * are checked in the server's member record through StubServer, not only on screen.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrmlibrary.ChangePWActivity;
import com.bellero.lcrmlibrary.ConnectionActivity;
import com.bellero.lcrmlibrary.MemberActivity;
import com.bellero.lcrmlibrary.MemberEditSelectActivity;
import com.bellero.lcrmlibrary.MemberInfoActivity;
import com.bellero.lcrmlibrary.MemberInfoEditActivity;
import com.bellero.lcrmlibrary.MemberNotifyListActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.PointDetailActivity;
import com.bellero.lcrmlibrary.PointRecordActivity;
import com.bellero.lcrmlibrary.QrCodeActivity;
import com.bellero.lcrmlibrary.R;
import com.bellero.lcrmlibrary.WebviewActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The member centre, from the home's member tile with Amy logged in. */
public class MemberCentreTest extends AppTest {

    private MemberActivity memberPage() {
        // The login must come first: without a stored member the same tile opens the login screen,
        // as the logout test shows.
        logIn("amy@example.com");
        return fromHome("29");
    }

    /** Taps the member module row with that title and returns the intent it starts. */
    private static Intent module(Activity page, String title) {
        ListView list = page.findViewById(R.id.module_list);
        // Waits for all 6 rows, then clicks module_layout in every row whose rendered texts
        // include the title.
        waitFor(() -> list.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                row.findViewById(R.id.module_layout).performClick();
            }
        }
        return started(page);
    }

    /** The edit and verify list of "My account", with its function rows. */
    private MemberEditSelectActivity functions() {
        // Each call logs in and opens the member page again before picking "My account".
        MemberEditSelectActivity select = open(module(memberPage(), "My account"));
        ListView list = select.findViewById(R.id.function_list);
        // The account screen lists 4 functions; the tests use row 0 for data editing and row 3 for
        // the password change.
        waitFor(() -> list.getAdapter().getCount() == 4);
        return select;
    }

    private static <T extends Activity> T function(MemberEditSelectActivity select, int row) {
        ListView list = select.findViewById(R.id.function_list);
        // A null view is enough here, since the click gives the listener its position and id.
        list.performItemClick(null, row, row);
        return next(select);
    }

    @Test
    public void memberPageShowsTheMemberAndTheModules() {
        MemberActivity page = memberPage();
        // The header shows the member's name, points (120) and level.
        assertTrue(texts(page).containsAll(List.of("Amy Lin", "120", "Gold")));
        ImageView photo = page.findViewById(R.id.member_picIV);
        waitFor(() -> photo.getDrawable() != null);
        ListView modules = page.findViewById(R.id.module_list);
        waitFor(() -> modules.getAdapter().getCount() == 6);
        assertTrue(texts(modules.getAdapter().getView(3, null, modules)).contains("My points"));
    }

    @Test
    public void cardShowsTheQrCodeBarcodeAndNumber() {
        MemberActivity page = memberPage();
        page.findViewById(R.id.btn_card).performClick();
        QrCodeActivity card = next(page);
        assertEquals("6260001", ((TextView) card.findViewById(R.id.memberIDText)).getText().toString());
        // Both codes are drawn after the screen opens, so the test waits for both images.
        waitFor(() -> ((ImageView) card.findViewById(R.id.qrcodeImg)).getDrawable() != null
                && ((ImageView) card.findViewById(R.id.barCode)).getDrawable() != null);
    }

    @Test
    public void eachModuleRowOpensItsScreen() {
        MemberActivity page = memberPage();
        // Each pair is a row title and the activity its row must start; module() finds rows by
        // title, so the order here does not matter.
        Object[][] rows = { { "Notices", MemberNotifyListActivity.class }, { "My account", MemberEditSelectActivity.class },
                { "Connections", ConnectionActivity.class }, { "My points", PointRecordActivity.class },
                { "My data", MemberInfoActivity.class }, { "Member rules", WebviewActivity.class } };
        for (Object[] row : rows) {
            Intent intent = module(page, (String) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // The started screen gets the clicked row as its "module" extra, whose title must
            // match.
            assertEquals(row[0], ((MemberModuleObject) intent.getSerializableExtra("module")).title);
            // Opening each screen must not make it finish at once.
            assertFalse(open(intent).isFinishing());
        }
        WebviewActivity rules = open(module(page, "Member rules"));
        // The rules page must load the rules address carrying the member's m_id, 1.
        assertEquals("https://member-center.example/rules?m_id=1",
                ShadowWebView.class.cast(shadowOf((android.webkit.WebView) rules.findViewById(R.id.webview)))
                        .getLastLoadedUrl());
    }

    @Test
    public void editInfoSavesTheChangedFields() {
        MemberInfoEditActivity edit = function(functions(), 0);
        android.widget.LinearLayout rows = edit.findViewById(R.id.data_layout);
        // The server gives four extra field rows; row 0 holds the phone number.
        waitFor(() -> rows.getChildCount() == 4);
        ((TextView) edit.findViewById(R.id.member_name)).setText("Amy Lin-Chen");
        ((TextView) rows.getChildAt(0).findViewById(R.id.input_string)).setText("0911222333");
        type(edit, R.id.member_pw, "green5");
        type(edit, R.id.member_pw_confirm, "green5");
        edit.findViewById(R.id.btn_register_send).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Your data has been saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("Amy Lin-Chen", StubServer.text(server.member("m_id", "1"), "name"));
        assertEquals("0911222333", StubServer.text(server.member("m_id", "1"), "phone"));
        // The birthday field f7 was not touched, so its stored value must be sent back unchanged.
        assertEquals("1990/5/7", StubServer.text(server.member("m_id", "1"), "f7"));
        assertEquals("green5", StubServer.text(server.member("m_id", "1"), "password"));

        // with no birthday stored, none is sent until one is picked
        StubServer.set(server.member("m_id", "1"), "f7", "");
        MemberInfoEditActivity again = function(functions(), 0);
        android.widget.LinearLayout fields = again.findViewById(R.id.data_layout);
        waitFor(() -> fields.getChildCount() == 4);
        // Saving without picking a date must leave f7 empty on the server.
        again.findViewById(R.id.btn_register_send).performClick();
        waitFor(again::isFinishing);
        assertEquals("", StubServer.text(server.member("m_id", "1"), "f7"));
    }

    @Test
    public void aNewPhotoIsCroppedUploadedAndShown() throws Exception {
        MemberInfoEditActivity edit = function(functions(), 0);
        edit.findViewById(R.id.pic_bottom).performClick();
        // Item 0 of the photo source dialog is the content picker; item 1 below is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Real PNG bytes in the cache dir give the picked Uri an image to decode.
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (InputStream in = StubServer.class.getResourceAsStream("img/banner.png");
                FileOutputStream out = new FileOutputStream(picked)) {
            in.transferTo(out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answer(edit);
        // The upload is stored under a path starting with /img/member/1-, where 1 is the member's
        // m_id.
        waitFor(() -> StubServer.text(server.member("m_id", "1"), "photo").contains("/img/member/1-"));
        ImageView photo = edit.findViewById(R.id.member_pic);
        waitFor(() -> photo.getDrawable() != null);

        // a photo from the camera, with the screen recreated while the camera was open
        edit.findViewById(R.id.pic_bottom).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera intent names the output file; the test makes its folder and writes an icon
        // there, as a camera app would.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(output.getPath()).getParentFile().mkdirs();
        try (InputStream in = StubServer.class.getResourceAsStream("img/icon.png");
                FileOutputStream out = new FileOutputStream(output.getPath())) {
            in.transferTo(out);
        }
        Bundle state = new Bundle();
        // Saving state and building a new screen from it mimics the screen being destroyed while
        // the camera ran; as the result carries an empty intent, the recreated screen has to find
        // the output file from its saved state.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(edit, state);
        MemberInfoEditActivity recreated = Robolectric.buildActivity(MemberInfoEditActivity.class, edit.getIntent())
                .setup(state).get();
        // The photo path before the camera upload, so the wait can see it change.
        String before = StubServer.text(server.member("m_id", "1"), "photo");
        shadowOf(recreated).receiveResult(camera, Activity.RESULT_OK, new Intent());
        answer(recreated);
        waitFor(() -> !StubServer.text(server.member("m_id", "1"), "photo").equals(before));
    }

    @Test
    public void changePasswordChecksTheConfirmationAndSaves() {
        ChangePWActivity change = function(functions(), 3);
        // The screen first shows the current password.
        waitFor(() -> texts(change).contains("tea4two"));
        ((TextView) change.findViewById(R.id.edit_my_pw)).setText("green5");
        ((TextView) change.findViewById(R.id.edit_my_pw_confirm)).setText("green6");
        change.findViewById(R.id.btn_confirm_edit).performClick();
        // A mismatched confirmation is refused with a toast before anything is saved.
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        ((TextView) change.findViewById(R.id.edit_my_pw_confirm)).setText("green5");
        change.findViewById(R.id.btn_confirm_edit).performClick();
        waitFor(change::isFinishing);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("green5", StubServer.text(server.member("m_id", "1"), "password"));
    }

    @Test
    public void pointsLoadPageByPageAndOpenARecord() {
        PointRecordActivity points = open(module(memberPage(), "My points"));
        ListView list = points.findViewById(R.id.point_list);
        // The first page gives 4 records plus one more adapter row; the next page brings the count
        // to 6 plus that row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 1);
        // a pull taken back before the finger lifts loads nothing
        pull(list, 900, 300, 300, 850, 850);
        settle();
        // Still only the first get_point_record request, so the withdrawn pull sent nothing.
        assertEquals(1, server.log.stream().filter(l -> l.endsWith("get_point_record")).count());
        // A full pull up loads the next page.
        pullUp(list);
        waitFor(() -> list.getAdapter().getCount() == 6 + 1);
        assertTrue(texts(list.getAdapter().getView(2, null, list)).containsAll(List.of("Free cookie", "-20")));
        // Position 5 is the sixth record, whose p_id is "6".
        list.performItemClick(null, 5, 5);
        Intent detail = started(points);
        assertEquals("6", detail.getStringExtra("p_id"));
        PointDetailActivity record = open(detail);
        // The record's date, item and points appear as one text separated by newlines.
        waitFor(() -> texts(record).contains("2026-12-02\nLemon tart\n+5"));
    }

    @Test
    public void noticesList() {
        MemberNotifyListActivity notices = open(module(memberPage(), "Notices"));
        waitFor(() -> texts(notices).contains("Double points"));
        // Each notice shows its date and text as one text separated by a newline.
        assertTrue(texts(notices).contains("2026-12-01\nThank you for joining 626."));
    }

    @Test
    public void logoutForgetsTheMemberAndTheTileAsksToLogIn() {
        MemberActivity page = memberPage();
        page.findViewById(R.id.btn_logout).performClick();
        assertTrue(page.isFinishing());
        // Logout clears the stored account as well as finishing the page.
        assertNull(LCRMUtility.getUserAccount(page));
        Activity login = fromHome("29");
        assertEquals(NewLCRMActivity.class, login.getClass());
        // The tile now leads to the login screen with a toast instead of the member page.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
    }
}
