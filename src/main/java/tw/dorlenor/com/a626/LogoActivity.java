/*
 * Runs the app's splash screen: it drives a chain of network requests, each queued only after the
 * previous reply succeeds, and then decides whether the user goes to the main screen or to a login
 * screen. When the network is up, the order is time, account, WMID, verify, and then an optional
 * auth check. All replies come back to the single mHttpHandler, which picks a branch by the
 * event's class name. The sign-in fields carry the account settings from the verify step to the
 * auth-check step. mLoginReceiver, registered during the time step, finishes the flow after a
 * login screen reports back, and mReceiverRegistered lets onDestroy undo that registration.
 */
package tw.dorlenor.com.a626;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bellero.lcrm.connection.event.UserAuthCheckEvent;
import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrm.object.UserAuthCheckObject;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.tool.LCRM;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.AccountEvent;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetTimeEvent;
import tw.dorlenor.com.a626.connection.event.GetVerifyDataEvent;
import tw.dorlenor.com.a626.connection.event.GetWMIDEvent;
import tw.dorlenor.com.a626.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a626.object.WMIDObject;
import tw.dorlenor.com.a626.tool.Utility;
import tw.dorlenor.com.a626.tool.BelleRoLog;

/**
 * Splash activity whose fields hold its views and the little state the request chain shares across
 * steps.
 */
public class LogoActivity extends BaseActivity {
    private static final String TAG = "LogoActivity";
    
    /**
     * Child 0 is shown at start; child 1 is shown when the account reply carries a stop flag, with
     * mText holding the stop message.
     */
    private ViewFlipper mFlipper;
    private TextView mText;
    private TextView mVersion;
    private Button mClose;
    private ProgressBar mProgress;
    private String senderId = "YOUR_SENDER_ID";
    /**
     * Copied from the cached account data on the verify step's background thread. The auth-check
     * branch reads it later: "1" opens NewLCRMActivity, and any other value, including this
     * initial empty string, opens ModeLoginActivity.
     */
    private String app_sign_interface = "";
    /**
     * Passed as the "hint" extra to ModeLoginActivity when the auth check sends the user back to
     * that login screen.
     */
    private String app_sign_remark = "";
    /**
     * Becomes true only after the time reply registers mLoginReceiver. Unregistering a receiver
     * that was never registered throws IllegalArgumentException, so onDestroy checks this first.
     */
    private boolean mReceiverRegistered = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        mFlipper = (ViewFlipper) findViewById(R.id.logo_switcher);
        mText = (TextView) findViewById(R.id.app_msg);
        mVersion = (TextView) findViewById(R.id.app_ver);
        mClose = (Button) findViewById(R.id.close_app);
        mProgress = (ProgressBar) findViewById(R.id.logo_progress);
        
        Utility.getSystemTime();
        // Start on the logo page, whatever page a previous layout state would show.
        mFlipper.setDisplayedChild(0);
        // With no network no request is queued, so none of the later steps ever run and the
        // progress bar is hidden. The close button is the only way out.
        if (!Utility.detectNetWorkfunction(this)) {
            mProgress.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.toast_no_network), Toast.LENGTH_LONG)
                    .show();
        } else {
            mProgress.setVisibility(View.VISIBLE);
            // First link of the chain; its reply is handled in the GetTimeEvent branch of
            // mHttpHandler.
            GetTimeEvent addEvent = new GetTimeEvent(this);
            addEvent.setHandler(mHttpHandler);
            ConnectionService.getInstance().addAction(addEvent);
        }
        
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the installed versionName. If the package lookup fails, the label keeps whatever
        // text the layout gives it.
        try {
            PackageInfo pinfo = null;
            pinfo = this.getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            mVersion.setText("Ver. " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Notification channels exist only from API 26, so older devices skip this. Notifications
        // posted with this channel id need the channel created first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }
        // Handle possible data accompanying a tapped notification message.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
            String message = String.valueOf(getIntent().getExtras().get("message"));
            String title = String.valueOf(getIntent().getExtras().get("title"));
            String url = getIntent().getExtras().getString("url");
            String aid = String.valueOf(getIntent().getExtras().get("aid"));
            String cps_id = String.valueOf(getIntent().getExtras().get("cps_id"));
            String sg_id = String.valueOf(getIntent().getExtras().get("sg_id"));
            String cid = String.valueOf(getIntent().getExtras().get("cid"));
            String apid = String.valueOf(getIntent().getExtras().get("apid"));
            String moid = String.valueOf(getIntent().getExtras().get("moid"));
            String mpid = String.valueOf(getIntent().getExtras().get("mpid"));
            String mrid = String.valueOf(getIntent().getExtras().get("mrid"));
            String type = String.valueOf(getIntent().getExtras().get("type"));
            String cspm_id = String.valueOf(getIntent().getExtras().get("cspm_id"));
            // Only the url extra triggers an action. It is opened in a viewer alongside the
            // startup chain, and the splash is not finished here.
            if(url != null && !url.isEmpty()) {
                Log.d(TAG, "url: " + url);
                Intent urlClick = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                // Starting the viewer only when some activity resolves the intent avoids
                // ActivityNotFoundException for a url no installed app can handle.
                if (urlClick.resolveActivity(getPackageManager()) != null) {
                    startActivity(urlClick);
                }
            }
        }
    }
    
    @Override
    protected void onResume() {
        // Hands this activity to the connection service on every resume, before the superclass
        // call, so its error messages can refer to the screen now in front.
        ConnectionService.getInstance().setErrorMsg(this);
        super.onResume();
    }
    
    /**
     * Receives the login library's result broadcasts. A completed login with a non-null "account"
     * extra stores the account, queues the profile sync, opens MainActivity and closes the splash.
     * A completed login without an account does nothing, and a failed login just closes the
     * splash.
     */
    BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LCRM.ACTION_LOGIN_COMPLETED)) {
                
                AccountObject account = (AccountObject) intent.getSerializableExtra("account");
                //登入成功
                if (account != null) {
                    LCRMUtility.setUserAccount(context, account);
                    // Must follow setUserAccount, because syncWithLCRM reads the account back from
                    // storage.
                    syncWithLCRM();
                    Intent mainIntent = new Intent(LogoActivity.this , MainActivity.class);
                    // CLEAR_TOP removes any login screens stacked above an existing MainActivity
                    // instance.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            } else if (intent.getAction().equals("com.bellero.lcrmlibrary.LOGIN_FAILED")) {
                // Login Fail
                finish();
            }
        }
    };
    
    /**
     * Queues an UpdateFBInfoEvent built from the stored aid, the WMID saved by the WMID step, and
     * the card number, name and photo of the stored account. It expects a stored account, reads it
     * three times, and sets no handler, so its reply is not processed on this screen.
     */
    void syncWithLCRM()
    {        
        UpdateFBInfoEvent event = new UpdateFBInfoEvent(this , Utility.getAID() , Utility.getWMID() ,
                LCRMUtility.getUserAccount(this).card_num ,
                LCRMUtility.getUserAccount(this).name , null , null ,
                LCRMUtility.getUserAccount(this).photo);
        ConnectionService.getInstance().addAction(event);
    }
    
    /**
     * Single handler for every reply in the chain, dispatched by the event's class name. Only
     * replies with what == SUCCESS are acted on, so any other result stops the chain at that step.
     * Each branch parses msg.obj as a UTF-8 XML string; parse, IO and configuration exceptions are
     * only printed, which also ends the chain.
     */
    EventHandler mHttpHandler =new EventHandler(){
        
        @Override
        public void dispatchMessage(Message msg) {
            String classname = getClassName(msg);
            if (classname.equals(GetTimeEvent.class.getName())) {
                
                if (msg.what == ConnectionEvent.SUCCESS) {

                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    Document dom =null;
                    try {
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        dom = builder.parse(inputSource);
                        Element root = dom.getDocumentElement();
                        // Only the first get_time element is read; any later ones are ignored.
                        NodeList items = root.getElementsByTagName("get_time");
                        Node item = items.item(0);
                        NodeList properties = item.getChildNodes();
                        // Checks only the first child node. If the server puts whitespace before
                        // the time element, that child is a text node named "#text", and this step
                        // and every later one are skipped.
                        if (properties.item(0).getNodeName().equals("time")) {
                            String timeString = "";
                            // On API 10 and below, the values of all child nodes of the time
                            // element are joined. Newer versions take only the first child, giving
                            // "" for an empty element.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                timeString = new String();
                                for(int i = 0; i < properties.item(0).getChildNodes().getLength() ; i++) {
                                    timeString += properties.item(0).getChildNodes().item(i).getNodeValue();
                                }
                            } else {
                                if (properties.item(0).getFirstChild() !=null) {
                                    timeString = properties.item(0).getFirstChild().getNodeValue();
                                } else {
                                    timeString = "";
                                }
                                
                            }
                            BelleRoLog.e("Service time" + timeString);
                            // An empty time leaves the time difference unchanged. Otherwise the
                            // text is parsed as a long; for "12345" that gives 12345L, while
                            // non-numeric text throws NumberFormatException, which is not among
                            // the caught exceptions.
                            if (!timeString.equals("")) Utility.setTimeDiff(Long.valueOf(timeString));
                            
                            // The member library is set up before the login receiver is registered
                            // and before any step can open one of its login screens.
                            LCRM.initLCRM(LogoActivity.this, "https://member-center.example/", Utility.getAID());
                            
                            IntentFilter filter = new IntentFilter();
                            filter.addAction(LCRM.ACTION_LOGIN_COMPLETED);
                            filter.addAction("com.bellero.lcrmlibrary.LOGIN_FAILED");
                            // From API 33 the flag overload is used; RECEIVER_NOT_EXPORTED keeps
                            // broadcasts from other apps away from this receiver.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                registerReceiver(mLoginReceiver, filter);
                            }
                            // Recorded so that onDestroy unregisters only what was registered.
                            mReceiverRegistered = true;
                            // 接著取得APP資料
                            AccountEvent accountEvent = new AccountEvent(LogoActivity.this, Utility.getAID());
                            accountEvent.setHandler(mHttpHandler);
                            ConnectionService.getInstance().addAction(accountEvent);
                        }
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if(classname.equals(GetWMIDEvent.class.getName())){
                if(msg.what == ConnectionEvent.SUCCESS){
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    Document dom =null;
                    try {
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        dom = builder.parse(inputSource);
                        Element root = dom.getDocumentElement();
                        // The first get_wmid_info element supplies the WMID fields. The stored
                        // wmid is later read by syncWithLCRM.
                        NodeList items = root.getElementsByTagName("get_wmid_info");
                        Node item = items.item(0);
                        WMIDObject wmidobj = new WMIDObject();
                        wmidobj.setData(item.getChildNodes());
                        Utility.setWMID(wmidobj.wmid);
                        // The verify request needs only the aid, but it is queued only after the
                        // WMID reply succeeds.
                        GetVerifyDataEvent verifyEvent = new GetVerifyDataEvent(LogoActivity.this , Utility.getAID());
                        verifyEvent.setHandler(mHttpHandler);
                        ConnectionService.getInstance().addAction(verifyEvent);
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            } else if(classname.equals(GetVerifyDataEvent.class.getName())){
                if(msg.what == ConnectionEvent.SUCCESS){
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    Document dom =null;
                    try {
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        dom = builder.parse(inputSource);
                        Element root = dom.getDocumentElement();
                        // Reads the text of the first vertify element as the server spells it.
                        // Exactly "0" stores false; any other text stores true.
                        NodeList items = root.getElementsByTagName("vertify");
                        Element item = (Element) items.item(0);
                        String v = item.getFirstChild().getNodeValue();
                        if(v.equals("0"))
                        {
                            Utility.setIsVirify(false);
                        }
                        else Utility.setIsVirify(true);
                        // A background thread holds the splash for 3000 ms, then routes the user.
                        // An interrupt only prints the trace and carries on at once.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The layout data was cached by the account step, which always
                                // runs before this one in the chain.
                                tw.dorlenor.com.a626.object.AccountObject accountobj=Utility.getAPPLayoutData();
                                // Surrounding spaces are trimmed, so " 0 " also counts as "no
                                // login needed" and goes straight to MainActivity.
                                if(accountobj.app_sign_request.trim().equals("0"))
                                {//不需登入，直接進入首頁
                                    Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                    finish();
                                }else{//需要登入
                                    // Saved on fields because a later auth-check reply needs them
                                    // to choose the same login screen.
                                    app_sign_interface=accountobj.app_sign_interface;
                                    app_sign_remark=accountobj.app_sign_remark;
                                    // With no stored account a login screen opens and the splash
                                    // stays. Its outcome comes back through mLoginReceiver.
                                    if(LCRMUtility.getUserAccount(LogoActivity.this) == null)
                                    {
                                        if(accountobj.app_sign_interface.equals("1"))//連結會員帳號登入
                                        {
                                            Intent intent = new Intent(LogoActivity.this, NewLCRMActivity.class);
                                            intent.setAction("com.bellero.lcrm.backafterlogin");
                                            intent.putExtra("isStart", true);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                        }else{//獨立登入
                                            Intent intent = new Intent(LogoActivity.this, ModeLoginActivity.class);
                                            intent.setAction("com.bellero.lcrm.backafterlogin");
                                            // The remark is shown to the user as a hint on the
                                            // standalone login screen.
                                            intent.putExtra("hint", accountobj.app_sign_remark);
                                            intent.putExtra("isStart", true);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                                        }
                                    }
                                    else{
                                        // A stored account is checked by token. The request goes
                                        // through the library's own ConnectionService, a different
                                        // class from the app's, but its reply still reaches this
                                        // handler's UserAuthCheckEvent branch.
                                        AccountObject obj = LCRMUtility.getUserAccount(LogoActivity.this);
                                        UserAuthCheckEvent authEvent = new UserAuthCheckEvent(LogoActivity.this , obj.usertoken);
                                        authEvent.setHandler(mHttpHandler);
                                        com.bellero.lcrm.connection.ConnectionService.getInstance().addAction(authEvent);
                                    }
                                }
                            }
                        }.start();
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
            } else if(classname.equals(UserAuthCheckEvent.class.getName())){
                if(msg.what == ConnectionEvent.SUCCESS){
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    Document dom =null;
                    try {
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        dom = builder.parse(inputSource);
                        Element root = dom.getDocumentElement();
                        NodeList items = root.getElementsByTagName("auth_user_check");
                        Element item = (Element) items.item(0);
                        UserAuthCheckObject obj = new UserAuthCheckObject();
                        obj.setDatas(item.getChildNodes());
                        // "D101" goes to MainActivity and closes the splash. "D102", "G003" and
                        // every other code clear the stored account and open the login screen
                        // chosen by app_sign_interface, leaving the splash open for
                        // mLoginReceiver.
                        if(obj.statusCode.equals("D101"))
                        {
                            Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            finish();
                        }
                        else if(obj.statusCode.equals("D102")){
                            LCRMUtility.setUserAccount(LogoActivity.this, null);
                            if(app_sign_interface.equals("1"))//連結會員帳號登入
                            {
                                Intent intent = new Intent(LogoActivity.this, NewLCRMActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }else{//獨立登入
                                Intent intent = new Intent(LogoActivity.this, ModeLoginActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("hint", app_sign_remark);
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }
                        }else if(obj.statusCode.equals("G003")){
                            // Only "G003" shows the server's message to the user before the login
                            // screen opens.
                            Toast.makeText(LogoActivity.this, obj.message, Toast.LENGTH_SHORT).show();
                            LCRMUtility.setUserAccount(LogoActivity.this, null);
                            if(app_sign_interface.equals("1"))//連結會員帳號登入
                            {
                                Intent intent = new Intent(LogoActivity.this, NewLCRMActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }else{//獨立登入
                                Intent intent = new Intent(LogoActivity.this, ModeLoginActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("hint", app_sign_remark);
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }
                        }else{
                            LCRMUtility.setUserAccount(LogoActivity.this, null);
                            if(app_sign_interface.equals("1"))//連結會員帳號登入
                            {
                                Intent intent = new Intent(LogoActivity.this, NewLCRMActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            }else{//獨立登入
                                Intent intent = new Intent(LogoActivity.this, ModeLoginActivity.class);
                                intent.setAction("com.bellero.lcrm.backafterlogin");
                                intent.putExtra("hint", app_sign_remark);
                                intent.putExtra("isStart", true);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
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
            } else if(classname.equals(AccountEvent.class.getName())){
                if(msg.what == ConnectionEvent.SUCCESS){
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    Document dom =null;
                    try {
                        InputSource inputSource = new InputSource(new ByteArrayInputStream(((String)msg.obj).getBytes("utf-8")));
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        dom = builder.parse(inputSource);
                        Element root = dom.getDocumentElement();
                        // The first get_account element fills the app's own AccountObject, a
                        // different class from the library's AccountObject used above.
                        NodeList items = root.getElementsByTagName("get_account");
                        Node item = items.item(0);
                        tw.dorlenor.com.a626.object.AccountObject infoObj = new tw.dorlenor.com.a626.object.AccountObject();
                        infoObj.setAccountData(item.getChildNodes());
                        // Cached here so the verify step's background thread can read the sign-in
                        // settings.
                        Utility.setAPPLayoutData(infoObj); // 將結果暫存
                        // A stop value of exactly "1" shows the stop message page and ends the
                        // chain there; the close button then exits.
                        if (infoObj.stop.equals("1")) {
                            mFlipper.setDisplayedChild(1);
                            mText.setText(infoObj.stop_message);
                        } else {
                            // 取得WMID資料，之後再取得驗證資料
                            GetWMIDEvent getWMIDEvent = new GetWMIDEvent(LogoActivity.this , Utility.getAID() ,
                                    Utility.getIMEI(LogoActivity.this));
                            getWMIDEvent.setHandler(mHttpHandler);
                            ConnectionService.getInstance().addAction(getWMIDEvent);
                        }
                        
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered once the server time has been received
        if (mReceiverRegistered) {
            unregisterReceiver(mLoginReceiver);
            mReceiverRegistered = false;
        }
    }
}
