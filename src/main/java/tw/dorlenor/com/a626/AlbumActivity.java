/*
 * Shows one album screen: onCreate reads the aid, moid, apid and title extras from the launching
 * Intent, builds a Type1AlbumView from them and makes it the content view. On every resume the
 * activity passes itself to the ConnectionService singleton and sends a Google Analytics screen
 * view, tagged with the user's card number when an account is stored.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1AlbumView;

public class AlbumActivity extends BaseActivity {
    private static final String TAG = "";
    private Type1AlbumView mAlbumView;
    private InterstitialAd interstitial;
    private AdView mAdView;

    private String aid;

    private String moid;

    private String apid;

    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null for a missing extra, and such nulls go straight into the view
        // constructor.
        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        title = getIntent().getStringExtra("title");
        mAlbumView = new Type1AlbumView(AlbumActivity.this, aid, moid, apid);
        mAlbumView.setTitle(title);
        setContentView(mAlbumView);
    }


    @Override
    protected void onResume() {
        // Called before super.onResume() on each resume, not just once.
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName("");
        // userId is set only when LCRMUtility returns a stored account; otherwise the hit is sent
        // without it.
        if( LCRMUtility.getUserAccount(this) != null ) {
            t.set("userId", LCRMUtility.getUserAccount(this).card_num);
        }
        t.set("", "626");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
