/*
 * Shows article search results: onCreate copies six string extras from the Intent into fields and
 * passes them to a Type1Article3SearchListView, which becomes the content view. On each resume the
 * activity is handed to the ConnectionService singleton.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1Article3SearchListView;

public class Article3SearchActivity extends BaseActivity {
    private Type1Article3SearchListView mTopicListView;

    private String aid = "";
    private String moid = "";
    private String apid = "";
    private String cid = "";
    private String clt_id = "";
    private String search = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty-string defaults are overwritten by getStringExtra, which returns null for any
        // extra the Intent lacks.
        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        cid = getIntent().getStringExtra("cid");
        clt_id = getIntent().getStringExtra("clt_id");
        search = getIntent().getStringExtra("search");

        mTopicListView = new Type1Article3SearchListView(Article3SearchActivity.this, aid, moid, apid, cid, clt_id, search);
        setContentView(mTopicListView);
    }


    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();
    }
}
