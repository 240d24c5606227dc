/*
 * Shows a sign-in screen that logs a user in with account and password or through Facebook. Each
 * request goes as an event to the shared ConnectionService, and all replies come back to the one
 * `handler` field. onCreate reads intent extras that decide whether the form is shown or, for a
 * stored account, the member screen opens directly. dispatchMessage parses each XML reply by event
 * class name, stores the AccountObject through LCRMUtility, broadcasts
 * LCRM.ACTION_LOGIN_COMPLETED, then opens MemberActivity or MemberEditSelectActivity or finishes.
 * Facebook results reach callbackManager only through onActivityResult, which fires the callback
 * registered in onClick.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMemberInfoEvent;
import com.bellero.lcrm.connection.event.GetMemberModuleEvent;
import com.bellero.lcrm.connection.event.LoginEvent;
import com.bellero.lcrm.connection.event.LoginWithFacebookEvent;
import com.bellero.lcrm.connection.event.LoginWithSinaEvent;
import com.bellero.lcrm.connection.event.LoginWithSinaTestEvent;
import com.bellero.lcrm.connection.event.VerifyAuthIdEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.tool.BelleRoLog;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMDialog;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The activity is its own click listener: each view bound in onCreate gets `this`, and onClick
 * branches on the view id, so a new button needs both a binding and an id branch.
 */
public class NewLCRMActivity extends Activity implements OnClickListener {

    /**
     * Holds the activity itself, set first in onCreate, so the anonymous listeners and the handler
     * can reach resources, intents and LCRMUtility storage without qualifying
     * `NewLCRMActivity.this`.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One Dialog is created in onCreate and passed to every LCRMDialog.buildAlertDialog call in
     * this class, so the dismiss calls in the click listeners act on whichever alert was built
     * last.
     */
    private Dialog mAlertDialog;


    private EditText mSignAccount;
    private EditText mSignPassword;
    private TextView mForgotPassword;
    private RelativeLayout mBtnLogin;
    private Button mBtnLoginFB;
    private ImageView mClose;
    /**
     * Comes from the "isIndex" extra with default true; true means the login layout is set and its
     * views are bound, false means no content view is set at all.
     */
    private boolean mIsStartFromIndex;
    /**
     * Comes from the "isMember" extra with default false; after a successful login it decides
     * between opening MemberActivity and returning RESULT_OK to the caller.
     */
    private boolean mIsGoToMember;
    /**
     * Starts as ACTION_BACK_AFTER_LOGIN and is replaced in onCreate by the launching intent's
     * action whenever that action is non-null.
     */
    private String mLoginAction = ACTION_BACK_AFTER_LOGIN;
    private String mPassword;
    /**
     * Set only when both form fields are non-empty at click time, and copied into account.account
     * when the LoginEvent reply carries G000.
     */
    private String mAccount;
    private String mAuthID;
    /**
     * Actions a caller may put on the launching intent; onCreate copies any non-null action into
     * mLoginAction.
     */
    public final static String ACTION_DEFAULT_LOGIN = "com.bellero.lcrm.login";
    public final static String ACTION_BACK_AFTER_LOGIN = "com.bellero.lcrm.backafterlogin";
    public final static String ACTION_MEMBER_AFTER_LOGIN = "com.bellero.lcrm.memberafterlogin";
    /**
     * Request code for the register and password screens; onActivityResult returns at once for it,
     * so whatever those screens return never closes this one.
     */
    public final static int REQUEST_LOGIN = 1001;

    /**
     * Filled from a GetMemberModuleEvent reply: the list entry with moid "2" is kept here and
     * forwarded to MemberEditSelectActivity.
     */
    private MemberModuleObject mMemberModuleObject;
    /**
     * Also filled from the module reply: it keeps the entry with moid "5", provided no "2" entry
     * appeared earlier in the list.
     */
    private MemberModuleObject mMemberInfoObject;

    /**
     * Request code that onActivityResult matches to forward a RESULT_OK result to callbackManager.
     */
    private final static int FACEBOOK_LOGIN = 64206;
    /**
     * Along with MEMBER_INFO, a RESULT_OK result with this request code makes onActivityResult
     * finish this screen with the slide-down animation.
     */
    private final static int NORMAL_LOGIN = 10001;

    private final static int MEMBER_INFO = 10004;
    /**
     * Extra key under which the AccountObject goes into the broadcast bundle and the
     * MemberActivity intent; the literal "account" used in onCreate and the Facebook success path
     * has the same value.
     */
    public final static String ACCOUNT_FIELD = "account";
    public final static String PASSWORD_FIELD = "password";
    public final static String AUTHID_FIELD = "authid";

    //facebook
    CallbackManager callbackManager;
    /**
     * Updates accessToken whenever the SDK reports a new current token, so the field follows
     * logins and logouts after onCreate.
     */
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    /**
     * Shown only when the Graph reply arrives and the server login is queued; set back to null on
     * each dismiss, so the null checks skip a second dismiss.
     */
    ProgressDialog progress;
    /**
     * Facebook user id from the Graph reply. On an H000 answer it becomes account.account for
     * Facebook and Sina replies alike, because that path never reads mAccount.
     */
    private String mFBID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain launch with no extras shows the form, since "isIndex" defaults to true.
        mIsStartFromIndex = getIntent().getBooleanExtra("isIndex", true);
        mIsGoToMember = getIntent().getBooleanExtra("isMember",false);
        // mInflater and the views are assigned only in this branch.
        mContext = this;
        // Created before the branch because both the form mode and the routing mode below can show
        // alerts through it.
        mAlertDialog = new Dialog(this, R.style.CustomDialogTheme);
        if (mIsStartFromIndex) {
            setContentView(R.layout.activity_new_lcrm);
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mClose = (ImageView) findViewById(R.id.btn_close);
            mSignAccount = (EditText) findViewById(R.id.account);
            mSignPassword = (EditText) findViewById(R.id.pw);
            mForgotPassword = (TextView) findViewById(R.id.get_pw);
            mBtnLogin = (RelativeLayout) findViewById(R.id.btn_login);
            mBtnLoginFB = (Button) findViewById(R.id.btn_login_fb);
            Button mBtnRegister = (Button) findViewById(R.id.btn_register);
            mForgotPassword.setOnClickListener(this);
            mBtnLogin.setOnClickListener(this);
            mBtnLoginFB.setOnClickListener(this);
            mClose.setOnClickListener(this);
            mBtnRegister.setOnClickListener(this);
            // The close button is bound but hidden, so in form mode the screen is left through the
            // back key or a completed login.
            mClose.setVisibility(View.GONE);
        } else {
            // Without the form the screen only routes. With a stored account and "isMember" set,
            // cert_enable "1" opens MemberActivity and finishes; any other value shows an alert
            // whose OK requests member modules. If either condition fails, nothing is shown here.
            if (LCRMUtility.getUserAccount(mContext) != null && mIsGoToMember) {
                if (LCRMUtility.getUserAccount(mContext).cert_enable.equals("1")) {
                    Intent mGotoIntent = new Intent(this, MemberActivity.class);
                    mGotoIntent.putExtra("account", LCRMUtility.getUserAccount(mContext));
                    startActivity(mGotoIntent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                    finish();
                } else {
                    // The OK listener does not dismiss the dialog; it sends GetMemberModuleEvent,
                    // and the reply handler opens MemberEditSelectActivity and finishes when a
                    // module with moid "2" arrives.
                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_need_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetMemberModuleEvent event = new GetMemberModuleEvent(NewLCRMActivity.this);
                            event.setHandler(handler);
                            ConnectionService.getInstance().addAction(event);
                        }
                    });
                }
            }
        }

        // Runs in both modes, so an explicit action on the intent always replaces the default.
        if (getIntent().getAction() != null) {
            mLoginAction = getIntent().getAction();
        }

        // Must exist before the Facebook button is tapped, because onClick registers the login
        // callback on it and onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
            }
        };
        // Seeded with the current token because the tracker reports only changes that happen after
        // it is created.
        accessToken = AccessToken.getCurrentAccessToken();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the extra finish is followed by
        // overridePendingTransition, which sets the slide-down animation for leaving.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and password screens use this code; returning early keeps their results from
        // reaching the switch.
        if (requestCode == REQUEST_LOGIN) {
            return;
        }
        // Results other than RESULT_OK are dropped for every request code, FACEBOOK_LOGIN
        // included, so callbackManager only sees successful results.
        if (resultCode == RESULT_OK) {
            Log.d("@@@", "requestCode:" + requestCode);
            switch (requestCode) {
                case FACEBOOK_LOGIN:
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                    break;
                case NORMAL_LOGIN:
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    break;
                case MEMBER_INFO:
                    finish();
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Register is checked first and returns, so it never falls into the chain below; the
        // screen stays underneath and its result is ignored through REQUEST_LOGIN.
        if (v.getId() == R.id.btn_register) {
            startActivityForResult(new Intent(this, RegiserActivity.class), REQUEST_LOGIN);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            return;
        }
        if (v.getId() == R.id.btn_close) {
            finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else if (v.getId() == R.id.get_pw) {
            // Password recovery opens with extra "mode" 0 and also uses REQUEST_LOGIN, so its
            // result never closes this screen.
            Intent mIntent = new Intent(this, GetPasswordActivity.class);
            mIntent.putExtra("mode", 0);
            startActivityForResult(mIntent, REQUEST_LOGIN);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else if (v.getId() == R.id.btn_login) {
            // The outer test passes when at least one field has text. Only an empty account with
            // an empty password reaches the alert in the else branch.
            if (mSignAccount.getText().length() > 0 || mSignPassword.getText().length() > 0) {
                // When LCRMUtility reports debug status, a LoginEvent is sent with fixed values
                // and the typed fields are ignored, so mAccount stays unset.
                if (LCRMUtility.GetAmazionDebugStatus()) {
                    LoginEvent event = new LoginEvent(this, "a@a.a", "1234");
                    event.setHandler(handler);
                    ConnectionService.getInstance().addAction(event);
                } else if (mSignAccount.getText().length() > 0 && mSignPassword.getText().length() > 0) {
                    // Kept in fields because the LoginEvent reply is handled later in
                    // dispatchMessage, which copies mAccount into the stored account.
                    mAccount = mSignAccount.getText().toString();
                    mPassword = mSignPassword.getText().toString();
                    LoginEvent event = new LoginEvent(this, mAccount, mPassword);
                    event.setHandler(handler);
                    ConnectionService.getInstance().addAction(event);
                }
            }else{
                // Shown only when both fields are empty; its OK just dismisses the shared dialog.
                LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_register_login_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
            }
        } else if (v.getId() == R.id.btn_login_fb) {
                // Uses the native Facebook app and falls back to the SDK's own login screen when
                // the app is unavailable.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                List<String> list1 = new ArrayList<>();
                list1.add("public_profile");
                list1.add("email");
                // Login starts before the callback is registered. The callback runs only after
                // onActivityResult forwards the result to callbackManager, which happens once this
                // method has returned, so the order works.
                LoginManager.getInstance().logInWithReadPermissions(this, list1);
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        // The token from the result replaces whatever the tracker last stored.
                        accessToken = result.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                String email;
                                String name;
                                // A null object means the Graph request gave no user data; no
                                // server login is sent and only a leftover progress dialog is
                                // closed.
                                if(object!=null) {
                                     email = object.optString("email");
                                     name = object.optString("name");
                                    // Saved before the request is queued because the reply handler
                                    // reads it when building the account.
                                    mFBID = object.optString("id");
                                    // The indeterminate dialog stays up until dispatchMessage gets
                                    // a Facebook, Sina or Sina-test reply and dismisses it.
                                    progress = ProgressDialog.show(NewLCRMActivity.this,null, "Loading...", true);
                                    // optString returns an empty string for a missing key, so a
                                    // user without email is still sent with an empty email.
                                    LoginWithFacebookEvent event = new LoginWithFacebookEvent(mContext,object.optString("id"),email,name);
                                    event.setHandler(handler);
                                    ConnectionService.getInstance().addAction(event);
                                }else{
                                    if(progress!=null) progress.dismiss();
                                    progress = null;
                                }
                            }
                        });

                        Bundle parameters = new Bundle();
                        // The Graph me request returns only the fields named here; id, name and
                        // email are the ones read in onCompleted.
                        parameters.putString("fields", "id,name,link,email");
                        request.setParameters(parameters);
                        // Asynchronous, so onCompleted runs later and this click handler returns
                        // at once.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are only logged; no progress dialog exists yet at this
                        // stage, so there is nothing to close.
                        Log.d("FB", "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d("FB", error.toString());
                    }
                });
        } else if (v.getId() == R.id.btn_del) {
            // Clears only the account field; the password field keeps its text.
            mSignAccount.setText("");
        } else if (v.getId() == R.id.btn_close) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.btn_member_info) {
            // The reply is handled in dispatchMessage: P000 opens WebviewActivity with the
            // explain_link URL, and any other status shows the server message.
            GetMemberInfoEvent event = new GetMemberInfoEvent(NewLCRMActivity.this);
            event.setHandler(handler);
            ConnectionService.getInstance().addAction(event);
            return;
        } else if (v.getId() == R.id.register_hint) {

        } else if (v.getId() == R.id.text_hint_3) {
            // Service terms and privacy pages open on top with plain startActivity; no result
            // comes back.
            startActivity(new Intent(this, MemberServiceActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        } else if (v.getId() == R.id.text_hint_4) {
            startActivity(new Intent(this, MemberPrivacyActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Only msg.what == SUCCESS is handled for each event type, and msg.obj is then taken as an XML
     * string. Other codes are ignored.
     */
    EventHandler handler = new EventHandler() {

        // Overrides dispatchMessage, so every reply is handled here directly. getClassName(msg) is
        // compared with each event class's name to pick the branch, and the first match wins.
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(VerifyAuthIdEvent.class.getName())) {
                if (msg.what == ConnectionEvent.SUCCESS) {


                }
            } else if (getClassName(msg).equals(LoginWithFacebookEvent.class.getName()) || getClassName(msg).equals(LoginWithSinaEvent.class.getName()) || getClassName(msg).equals(LoginWithSinaTestEvent.class.getName())) {
                // The progress dialog is dismissed on any reply, before parsing, so it closes
                // even if the request failed or parsing throws.
                if(progress!=null)
                    progress.dismiss();
                progress = null;
                if (msg.what == ConnectionEvent.SUCCESS) {
                    try {
                        // A new parser is built for each reply. Parse or encoding errors fall to
                        // the catch blocks below, which only print the stack trace and leave the
                        // screen as it is.
                        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                        // The reply string is encoded as UTF-8 bytes and parsed from an in-memory
                        // stream.
                        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8")))));


                        Element rootElement = doc.getDocumentElement();
                        // getElementsByTagName searches the whole tree, so the first statusCode
                        // element at any depth is the one read below.
                        NodeList tagStatusCode = rootElement.getElementsByTagName("statusCode");
                        final AccountObject account = new AccountObject();
                        Element element = null;
                        // The data element depends on the event: fb_login for Facebook, otherwise
                        // sina_login_test or sina_login as LCRMUtility.isSinaTesting() chooses.
                        if (getClassName(msg).equals(LoginWithFacebookEvent.class.getName())) {
                            element = (Element) rootElement.getElementsByTagName("fb_login").item(0);
                        } else {
                            if (LCRMUtility.isSinaTesting()) {
                                element = (Element) rootElement.getElementsByTagName("sina_login_test").item(0);
                            } else {
                                element = (Element) rootElement.getElementsByTagName("sina_login").item(0);
                            }
                        }

                        if (tagStatusCode.getLength() > 0) {
                            Element statusElement = (Element) tagStatusCode.item(0);
                            // The code is the text of the element's first child, which is compared
                            // against H000, H001 and G003 in turn.
                            String statusCode = statusElement.getFirstChild().getNodeValue();
                            if (statusCode.equals("H000")) {
                                // The account is filled from the login element's children, then
                                // account.account is overwritten with mFBID, and connect_type
                                // becomes "0" for Facebook and "1" for either Sina event.
                                account.setDatas(element.getChildNodes());
                                account.account = mFBID;
                                account.setAccountDetailObject(element);
                                if (getClassName(msg).equals(LoginWithFacebookEvent.class.getName())) {
                                    account.connect_type = "0";
                                } else {
                                    account.connect_type = "1";
                                }
                                // Stored before cert_enable is checked, so the account is saved
                                // even when the user is sent on to verification.
                                LCRMUtility.setUserAccount(mContext, account);
                                // Both flags must equal "1" for the success alert. For example,
                                // cert_enable "1" with field_check "0" leads to the need-verify
                                // alert, whose OK requests member modules.
                                if (account.cert_enable.equals("1"))//check enable
                                {
                                    if (account.field_check.equals("1"))//check verify
                                    {
                                        LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_success), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The OK listener closes the dialog only if it is
                                                // showing, then leaves the screen by one of two
                                                // routes.
                                                if(mAlertDialog.isShowing()){
                                                    mAlertDialog.dismiss();
                                                }
                                                if (mIsGoToMember) {
                                                    BelleRoLog.d("SEND BROADCAST");
                                                    Intent mIntent = new Intent();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable(ACCOUNT_FIELD, account);
                                                    mIntent.putExtras(bundle);
                                                    mIntent.setAction(LCRM.ACTION_LOGIN_COMPLETED);
                                                    // The login-completed broadcast is sent in both
                                                    // branches, so receivers hear of the login whether
                                                    // MemberActivity opens next or the caller gets
                                                    // RESULT_OK.
                                                    sendBroadcast(mIntent);
                                                    Intent memberIntent = new Intent(mContext,MemberActivity.class);
                                                    memberIntent.putExtra("account", LCRMUtility.getUserAccount(mContext));
                                                    startActivity(memberIntent);
                                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                                    finish();
                                                } else {
                                                    Intent mIntent = new Intent();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable(ACCOUNT_FIELD, account);
                                                    mIntent.putExtras(bundle);
                                                    mIntent.setAction(LCRM.ACTION_LOGIN_COMPLETED);
                                                    sendBroadcast(mIntent);

                                                    setResult(RESULT_OK, null);
                                                    finish();
                                                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                                }
                                            }
                                        });

                                    } else//need verify
                                    {
                                        LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_need_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                GetMemberModuleEvent event = new GetMemberModuleEvent(NewLCRMActivity.this);
                                                event.setHandler(handler);
                                                ConnectionService.getInstance().addAction(event);
                                            }
                                        });
                                    }
                                } else
                                {
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_need_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            GetMemberModuleEvent event = new GetMemberModuleEvent(NewLCRMActivity.this);
                                            event.setHandler(handler);
                                            ConnectionService.getInstance().addAction(event);
                                        }
                                    });
                                }

                            } else if (statusElement.getFirstChild().getNodeValue().equals("H001")) {
                                // H001 and G003 show the server's first message element. A null
                                // listener is passed, and the screen stays open.
                                NodeList tagMessage = rootElement.getElementsByTagName("message");
                                if (tagMessage.getLength() > 0) {
                                    Element rootE = (Element) tagMessage.item(0);
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, rootE.getFirstChild().getNodeValue(), mContext.getResources().getString(R.string.text_alert_ok), null);
                                }
                            } else if (statusElement.getFirstChild().getNodeValue().equals("G003")) {
                                NodeList tagMessage = rootElement.getElementsByTagName("message");
                                if (tagMessage.getLength() > 0) {
                                    Element rootE = (Element) tagMessage.item(0);
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, rootE.getFirstChild().getNodeValue(), mContext.getResources().getString(R.string.text_alert_ok), null);
                                }
                            } else {
                                // For any other status, the message's OK applies the slide-down
                                // animation and dismisses the dialog without finishing; if the
                                // reply has no message element, nothing is shown.
                                final String errCode = statusElement.getFirstChild().getNodeValue();
                                NodeList tagMessage = rootElement.getElementsByTagName("message");
                                if (tagMessage.getLength() > 0) {
                                    Element rootE = (Element) tagMessage.item(0);
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, rootE.getFirstChild().getNodeValue(), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                }


                            }
                        }


                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {

                        e.printStackTrace();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(GetMemberInfoEvent.class.getName())) {
                // Only a P000 status that also has an explain_link element opens the web page,
                // titled with the member-info string; the screen stays underneath.
                if (msg.what == ConnectionEvent.SUCCESS) {
                    try {
                        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8")))));

                        Element rootElement = doc.getDocumentElement();
                        NodeList tagStatusCode = rootElement.getElementsByTagName("statusCode");

                        if (tagStatusCode.getLength() > 0) {
                            Element tage = (Element) tagStatusCode.item(0);
                            if (tage.getFirstChild().getNodeValue().equals("P000")) {
                                NodeList mEList = rootElement.getElementsByTagName("explain_link");
                                if (mEList.getLength() > 0) {
                                    Element mE = (Element) mEList.item(0);
                                    String mUrl = mE.getFirstChild().getNodeValue();
                                    Intent mIntent = new Intent(NewLCRMActivity.this, WebviewActivity.class);
                                    mIntent.putExtra("title", getResources().getString(R.string.btn_member_info));
                                    mIntent.putExtra("url", mUrl);
                                    startActivity(mIntent);
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                }
                            } else {
                                NodeList tagMessage = rootElement.getElementsByTagName("message");
                                if (tagMessage.getLength() > 0) {
                                    Element mElement = (Element) tagMessage.item(0);
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mElement.getFirstChild().getNodeValue(), mContext.getResources().getString(R.string.text_alert_ok), null);
                                }
                            }
                        }

                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getClassName(msg).equals(LoginEvent.class.getName())) {
                if (msg.what == ConnectionEvent.SUCCESS) {
                    // Unlike the other branches, the factory is made outside the try block. An
                    // UnsupportedEncodingException is still caught, as a subclass of IOException.
                    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                    AccountObject account = new AccountObject();
                    try {
                        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8")))));

                        Element rootElement = doc.getDocumentElement();
                        // The login element is fetched before the status check and is read only on
                        // G000.
                        Element loginElement = (Element) rootElement.getElementsByTagName("login").item(0);
                        NodeList tagStatusCode = rootElement.getElementsByTagName("statusCode");
                        if (tagStatusCode.getLength() > 0) {
                            Element tage = (Element) tagStatusCode.item(0);
                            // G000 fills the account from the login element's children, sets
                            // account.account from the typed mAccount, and stores it before the
                            // cert_enable and field_check tests, which work as in the Facebook
                            // branch.
                            if (tage.getFirstChild().getNodeValue().equals("G000")) {
                                account.setDatas(loginElement.getChildNodes());
                                account.account = mAccount;
                                account.setAccountDetailObject(loginElement);
                                LCRMUtility.setUserAccount(mContext, account);
                                if (account.cert_enable.equals("1"))
                                {
                                    if (account.field_check.equals("1"))//check verify
                                    {
                                        if (mIsGoToMember) {
                                            BelleRoLog.d("SEND BROADCAST");
                                            Intent mIntent = new Intent();
                                            Bundle bundle = new Bundle();
                                            // In the member route the broadcast carries the
                                            // account read back from LCRMUtility. The same intent
                                            // is also set as the result, and MemberActivity then
                                            // receives the account under ACCOUNT_FIELD.
                                            bundle.putSerializable(ACCOUNT_FIELD, LCRMUtility.getUserAccount(mContext));
                                            mIntent.putExtras(bundle);
                                            mIntent.setAction(LCRM.ACTION_LOGIN_COMPLETED);
                                            sendBroadcast(mIntent);
                                            setResult(RESULT_OK, mIntent);
                                            Intent memberIntent = new Intent(NewLCRMActivity.this, MemberActivity.class);
                                            memberIntent.putExtra(ACCOUNT_FIELD, account);
                                            startActivity(memberIntent);
                                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                            finish();
                                        } else {
                                            BelleRoLog.d("ELSE");
                                            Intent mIntent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(ACCOUNT_FIELD, account);
                                            mIntent.putExtras(bundle);
                                            mIntent.setAction(LCRM.ACTION_LOGIN_COMPLETED);
                                            sendBroadcast(mIntent);
                                            // In the caller route the result is RESULT_OK with no
                                            // data intent; the account reaches listeners only
                                            // through the broadcast.
                                            setResult(RESULT_OK, null);
                                            finish();
                                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                        }
                                    } else//unverify
                                    {
                                        LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_need_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                GetMemberModuleEvent event = new GetMemberModuleEvent(NewLCRMActivity.this);
                                                event.setHandler(handler);
                                                ConnectionService.getInstance().addAction(event);

                                            }
                                        });
                                    }
                                } else
                                {
                                    // cert_enable is not "1", so the user is shown the need-verify
                                    // alert, and its OK asks for member modules.
                                    BelleRoLog.d("SHOW DIALOG");
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mContext.getResources().getString(R.string.text_login_need_verify), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BelleRoLog.d("Dialog onclick");
                                            GetMemberModuleEvent event = new GetMemberModuleEvent(NewLCRMActivity.this);
                                            event.setHandler(handler);
                                            ConnectionService.getInstance().addAction(event);

                                        }
                                    });
                                }
                            } else {
                                // Captured as final so the OK listener can read it. A G001 answer
                                // only dismisses the alert, leaving the user on the form; any
                                // other code also finishes the screen.
                                final String errCode = tage.getFirstChild().getNodeValue();
                                NodeList tagMessage = rootElement.getElementsByTagName("message");
                                if (tagMessage.getLength() > 0) {
                                    Element mElement = (Element) tagMessage.item(0);
                                    LCRMDialog.buildAlertDialog(NewLCRMActivity.this, mAlertDialog, 0, mElement.getFirstChild().getNodeValue(), mContext.getResources().getString(R.string.text_alert_ok), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!errCode.equals("G001")) {
                                                finish();
                                                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                                            }
                                            mAlertDialog.dismiss();
                                        }
                                    });
                                }

                            }
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }

                }
            } else if (getClassName(msg).equals(GetMemberModuleEvent.class.getName())) {

                if (msg.what == ConnectionEvent.SUCCESS) {
                    try {

                        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                        Document doc = docBuilder.parse(new InputSource(new ByteArrayInputStream((((String) msg.obj).getBytes("utf-8")))));
                        Element rootElement = doc.getDocumentElement();
                        // Each "list" element becomes a MemberModuleObject, and entries are
                        // checked in document order.
                        NodeList list = rootElement.getElementsByTagName("list");
                        if (list.getLength() > 0) {
                            for (int i = 0; i < list.getLength(); i++) {
                                Element mE = (Element) list.item(i);
                                MemberModuleObject object = new MemberModuleObject();
                                object.setDatas(mE.getChildNodes());
                                // The first entry with moid "2" opens MemberEditSelectActivity
                                // with that module, finishes, and returns, so later entries are
                                // never read. For an order of 5 then 2, mMemberInfoObject is set
                                // first and the edit screen still opens.
                                if (object.moid.equals("2")) {
                                    mMemberModuleObject = object;
                                    Intent mIntent = new Intent(mContext, MemberEditSelectActivity.class);
                                    mIntent.putExtra("module", object);
                                    startActivity(mIntent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    finish();
                                    return;
                                } else if (object.moid.equals("5")) {
                                    // A moid "5" entry is only remembered. If no "2" entry
                                    // follows, the screen stays open and nothing is shown.
                                    mMemberInfoObject = object;
                                }
                            }


                        }
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message still queued on handler, so queued
        // replies are not dispatched to this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
