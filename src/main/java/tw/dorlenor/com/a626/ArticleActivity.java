/*
 * Shows one article: onCreate reads up to six ids and a title from the Intent, picks a
 * Type1ArticleView constructor by which ids are present, sets the title and makes the view the
 * content. Each resume hands the activity to the ConnectionService singleton and sends a Google
 * Analytics screen view.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1ArticleView;

public class ArticleActivity extends BaseActivity {
    private Type1ArticleView mArticleView;
    private InterstitialAd interstitial;
    private AdView mAdView;


    private String aid = "";
    private String moid = "";
    private String apid = "";
    private String cid = "";
    private String clt_id = "";
    private String cl_id = "";

    private String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        cid = getIntent().getStringExtra("cid");
        clt_id = getIntent().getStringExtra("clt_id");
        cl_id = getIntent().getStringExtra("cl_id");
        title = getIntent().getStringExtra("title");
        // No cid gives the three-id form; cid without clt_id adds cid; cid with clt_id passes cid,
        // clt_id and cl_id, where cl_id may still be null. Example: an Intent with cid but no
        // clt_id builds the four-id view.
        if( cid != null ) {
            if( clt_id == null ) {
                mArticleView = new Type1ArticleView(ArticleActivity.this, aid, moid, apid, cid);
            }
            else {
                mArticleView = new Type1ArticleView(ArticleActivity.this, aid, moid, apid, cid, clt_id, cl_id);
            }
        }
        else {
            mArticleView = new Type1ArticleView(ArticleActivity.this, aid, moid, apid);
        }
        // Title is set the same way whichever constructor was chosen.
        mArticleView.setTitle(title);

        setContentView(mArticleView);
    }


    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();

        // Set screen name.
        t.setScreenName("");
        // userId is attached only when a stored account exists; the screen view is sent either
        // way.
        if( LCRMUtility.getUserAccount(this) != null ) {
            t.set("userId", LCRMUtility.getUserAccount(this).card_num);
        }
        t.set("", "626");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
