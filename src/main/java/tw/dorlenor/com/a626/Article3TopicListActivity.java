/*
 * Shows the topic list for a category: onCreate reads six extras from the Intent, builds a
 * Type1Article3TopicListView from the five ids, sets its title and makes it the content view. Each
 * resume passes the activity to the ConnectionService singleton.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1Article3TopicListView;

public class Article3TopicListActivity extends BaseActivity {
    private Type1Article3TopicListView mTopicListView;

    private String aid = "";
    private String moid = "";
    private String apid = "";
    private String cid = "";
    private String clt_id = "";
    private String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras come back as null and replace the empty-string defaults.
        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        cid = getIntent().getStringExtra("cid");
        clt_id = getIntent().getStringExtra("clt_id");
        title = getIntent().getStringExtra("title");

        mTopicListView = new Type1Article3TopicListView(Article3TopicListActivity.this, aid, moid, apid, cid, clt_id);
        mTopicListView.setTitle(title);
        setContentView(mTopicListView);
    }


    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();
    }
}
