/*
 * Opens the article screens as a home view would, building each launch intent from a module
 * number, and checks the text, pictures and extras each screen shows or passes on. Most tests
 * chain screens: a tap on one screen is read back as the intent it started, and that intent is
 * then opened, or the next screen is fetched with next(...). The comment test moves a screen from
 * logged out to logged in by sending the member library's login broadcast. The album test drives
 * the gallery's popup controls and its timed play on the main looper clock.
 */
package tw.dorlenor.com.a626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bellero.lcrmlibrary.NewLCRMActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import tw.dorlenor.com.a626.pic.PicImageView;

/** Articles, series, 3-type lists, comments and the album, opened as the home views open them. */
public class ArticleTest extends AppTest {

    /**
     * Builds the extras a home view passes to a module screen: aid is fixed at 626 and apid is 100
     * plus the module number, so moid "15" gives apid "115".
     */
    private static Intent module(Class<? extends Activity> screen, String moid, String title) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("aid", "626")
                .putExtra("moid", moid).putExtra("apid", String.valueOf(100 + Integer.parseInt(moid)))
                .putExtra("title", title);
    }

    /** Waits for a list to show its rows and taps the one with that text. */
    private static void tapRow(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        // Rows arrive after the screen's request returns, so this waits for an adapter and for the
        // text to show anywhere on the screen before scanning.
        waitFor(() -> list.getAdapter() != null && texts(activity).contains(text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view so its texts can be read; the click
            // passes the row index as both position and id.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // No row carries the text, so the test fails with that text as the message.
        throw new AssertionError(text);
    }

    @Test
    public void aModulesArticleShowsItsTitleAndText() {
        // Module 1 is a single article, opened straight from its module extras.
        ArticleActivity article = open(module(ArticleActivity.class, "1", "About us"));
        waitFor(() -> texts(article).contains("626 brings our shops, news and coupons together."));
        assertTrue(texts(article).containsAll(List.of("About us", "About 626", "2026-01-05")));
        PicImageView picture = article.findViewById(R.id.article_pic);
        // The picture arrives after the text, so its drawable gets its own wait.
        waitFor(() -> picture.mPic.getDrawable() != null);
        // This article has no comment button; the topic article reached through the 3-type list
        // has one, as checked in the next test but one.
        assertEquals(View.GONE, article.findViewById(R.id.btn_comment).getVisibility());
    }

    @Test
    public void aSeriesListsItsArticlesAndOpensOne() {
        ArticleListActivity series = open(module(ArticleListActivity.class, "2", "News"));
        tapRow(series, R.id.list, "Summer sale");
        Intent intent = started(series);
        // The tapped row's article id travels as cid, and opening that same intent shows the full
        // article.
        assertEquals("22", intent.getStringExtra("cid"));
        ArticleActivity article = open(intent);
        waitFor(() -> texts(article).contains("Everything in the shop is 20% off this week."));
    }

    @Test
    public void threeTypeListOpensACategoryAnArticleAndSearchesIt() {
        Article3TypeListActivity types = open(module(Article3TypeListActivity.class, "15", "Topics"));
        tapRow(types, R.id.list, "Recipes");
        Article3TopicListActivity topics = next(types);
        tapRow(topics, R.id.list, "Lemon tart");
        // The topic list stays in place after the tap, so its other topic is still on screen.
        assertTrue(texts(topics).contains("Green tea cake"));
        ArticleActivity article = next(topics);
        waitFor(() -> texts(article).contains("Bake the crust before the lemon cream."));
        assertEquals(View.VISIBLE, article.findViewById(R.id.btn_comment).getVisibility());

        // The search runs from the topic list, and its results keep only the topic whose title
        // matches the typed word.
        type(topics, R.id.search_edit, "green");
        topics.findViewById(R.id.btn_search).performClick();
        Article3SearchActivity search = next(topics);
        waitFor(() -> texts(search).contains("Green tea cake"));
        assertFalse(texts(search).contains("Lemon tart"));
        assertFalse(texts(search).contains("A day in Tainan"));
    }

    @Test
    public void commentsListAndAMemberPostsOneWhileALoggedOutUserIsSentToLogin() {
        // Module 15 extras plus the topic's cid, clt_id and cl_id; the comment button on this
        // article opens that topic's comments.
        Intent topic = module(ArticleActivity.class, "15", "Green tea cake").putExtra("cid", "31")
                .putExtra("clt_id", "1").putExtra("cl_id", "301");
        ArticleActivity article = open(topic);
        article.findViewById(R.id.btn_comment).performClick();
        Article3TopicCommentActivity comments = next(article);
        waitFor(() -> texts(comments).contains("Made it today, lovely!"));
        // Logged out, the comment screen shows the login prompt.
        assertTrue(texts(comments).contains("Please log in first"));
        type(comments, R.id.comment_input, "Too sweet for me");
        comments.findViewById(R.id.comment_send).performClick();
        // Sending while logged out starts the member library's login screen, and the comment is
        // not posted.
        assertEquals(NewLCRMActivity.class.getName(), started(comments).getComponent().getClassName());

        logIn("amy@example.com");
        // After logIn, the screen learns of the login from the ACTION_LOGIN_COMPLETED broadcast
        // carrying the stored account; its receiver runs only once the main looper is idled.
        comments.sendBroadcast(new Intent(com.bellero.lcrmlibrary.tool.LCRM.ACTION_LOGIN_COMPLETED)
                .putExtra("account", com.bellero.lcrmlibrary.tool.LCRMUtility.getUserAccount(comments)));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(comments).contains("Amy Lin"));
        comments.findViewById(R.id.comment_send).performClick();
        waitFor(() -> texts(comments).contains("Too sweet for me"));
        // Row 1 holds the new comment, and its second line is the member's name and the posting
        // date, so the expected value is built from today's date at run time.
        assertEquals("Amy Lin " + java.time.LocalDate.now(),
                ((TextView) ((ListView) comments.findViewById(R.id.comment_list)).getAdapter()
                        .getView(1, null, null).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void albumOpensAPhotoInTheGalleryAndItsFullSizeView() {
        AlbumActivity album = open(module(AlbumActivity.class, "4", "Album"));
        GridView grid = album.findViewById(R.id.album_grid);
        // The album reply holds three pictures, and the grid is ready once all three are in the
        // adapter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        GalleryActivity gallery = next(album);
        ViewPager pager = gallery.findViewById(R.id.image_viewer);
        // Tapping grid position 1 opens the gallery on that same picture.
        assertEquals(1, pager.getCurrentItem());

        // the title and the controls pop up over the gallery
        waitFor(() -> shadowOf(gallery.getApplication()).getLatestPopupWindow() != null);
        View controls = shadowOf(gallery.getApplication()).getLatestPopupWindow().getContentView();
        // Next turns page 1 to 2, and two taps on previous turn 2 back to 0.
        controls.findViewById(R.id.image_control_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        controls.findViewById(R.id.image_control_pre).performClick();
        controls.findViewById(R.id.image_control_pre).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Play turns one page after two seconds of main looper time (0 to 1); the second tap stops
        // it.
        controls.findViewById(R.id.image_control_play).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        controls.findViewById(R.id.image_control_play).performClick();

        // once the page has turned, a double tap opens its picture in full size
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The page on screen is the child whose left edge equals the pager's scroll position.
        View photo = null;
        for (int c = 0; c < pager.getChildCount(); c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                photo = pager.getChildAt(c);
            }
        }
        // Two down events at the same clock time on that page count as the double tap.
        for (int tap = 0; tap < 2; tap++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        Intent full = started(gallery);
        // The full-size intent carries the picture's address on the test server; page 1 shows the
        // second picture, album2.
        assertEquals(server.base() + "/img/album2.png", full.getStringExtra("path"));
        ImageViewTestActivity picture = open(full);
        // The full-size screen's only content view is a PicImageView, whose picture loads after it
        // opens.
        PicImageView shown = (PicImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shown.mPic.getDrawable() != null);

        // play turned off and on again turns one page each time, not two
        int from = pager.getCurrentItem();
        View play = controls.findViewById(R.id.image_control_play);
        play.performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        play.performClick();
        play.performClick();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // Two turns in five seconds: one in the two seconds after the first start and one in the
        // three seconds after the restart. The check fails if stopping play left the earlier timer
        // running.
        assertEquals(from + 2, pager.getCurrentItem());
        // Stops play so no page turns after the test.
        play.performClick();

        controls.findViewById(R.id.image_control_close).performClick();
        // Close ends the gallery activity itself, not only the popup.
        assertTrue(gallery.isFinishing());
    }
}
