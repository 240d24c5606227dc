/*
 * Shows the comment list for one article. onCreate adds the activity to
 * AppMakerApplication.activityStack, reads five id extras, registers for the login-completed
 * broadcast and builds a Type1Article3CommentListView as the content view. A login broadcast
 * carrying an account makes the view sync, and each resume refreshes its login status. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two must stay paired.
 */
package tw.dorlenor.com.a626;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.tool.LCRM;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.view.Type1Article3CommentListView;

public class Article3TopicCommentActivity extends BaseActivity {
    Type1Article3CommentListView mReplyView;
    LinearLayout                 mLayout;

    private String aid = "";
    private String moid = "";
    private String apid = "";
    private String cid = "";
    private String cl_id = "";


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; removing either side breaks the pairing.
        unregisterReceiver(mLoginReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMakerApplication.activityStack.add(Article3TopicCommentActivity.this);

        aid = getIntent().getStringExtra("aid");
        moid = getIntent().getStringExtra("moid");
        apid = getIntent().getStringExtra("apid");
        cid = getIntent().getStringExtra("cid");
        cl_id = getIntent().getStringExtra("cl_id");

        IntentFilter filter = new IntentFilter();
        filter.addAction(LCRM.ACTION_LOGIN_COMPLETED);
        // mLoginReceiver is a field initializer, so it already exists when onCreate registers it.
        registerReceiver(mLoginReceiver, filter);

        mReplyView = new Type1Article3CommentListView(Article3TopicCommentActivity.this, aid, moid, apid, cid, cl_id);
        setContentView(mReplyView);

        // super.onCreate() runs last here, after the content view is set.
        super.onCreate(savedInstanceState);
    }


    BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if( intent.getAction().equals(LCRM.ACTION_LOGIN_COMPLETED) ) {
                AccountObject accountObject = (AccountObject) intent.getSerializableExtra("account");

                // A login broadcast without an account extra is ignored.
                if( accountObject != null ) {
                    mReplyView.syncWithLCRM();
                }
            }
        }
    };


    @Override
    protected void onResume() {
        ConnectionService.getInstance().setErrorMsg(this);
        // Runs on every resume, so the view reflects a login or logout made on another screen.
        mReplyView.updateLoginStatus();
        super.onResume();
    }
}
