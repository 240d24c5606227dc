/*
 * Shows the article list: onCreate builds a Type1ArticleListView from the aid, moid and apid
 * extras, sets its title and then starts the Mobile Ads SDK with the app id from resources. Each
 * resume hands the activity to the ConnectionService singleton, and each start sends a Google
 * Analytics screen view.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1ArticleListView;

public class ArticleListActivity extends BaseActivity {
    private Type1ArticleListView mArticleListView;

    private String aid = "";
    private String moid = "";
    private String apid = "";
    private String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        title = getIntent().getStringExtra("title");

        // Any extra missing from the Intent reaches the constructor as null.
        mArticleListView = new Type1ArticleListView(ArticleListActivity.this, aid, moid, apid);
        mArticleListView.setTitle(title);
        setContentView(mArticleListView);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.MY_ADMOB_APP_ID));
    }


    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();
    }


    /**
     * Tracking runs on every onStart, so returning to this screen sends another hit; userId is
     * added only when an account is stored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName("");
        if( LCRMUtility.getUserAccount(this) != null ) {
            t.set("userId", LCRMUtility.getUserAccount(this).card_num);
        }
        t.set("", "626");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
