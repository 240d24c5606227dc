/*
 * Lists an article's comments and lets the member post one. The constructor stores the five ids,
 * wires the send button and queues a GetArticleCommentEvent. The fetch and any post share
 * mHandler, which on each successful reply rebuilds the list from that reply's <list> rows,
 * showing the content over the name and date. send() reads the stored member account on every tap.
 * With no account it opens one of two login screens chosen by the app's layout data; otherwise it
 * posts the typed text with the member id. syncWithLCRM reads fields of the stored account, so it
 * needs one to exist.
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bellero.lcrm.object.AccountObject;
import com.bellero.lcrmlibrary.ModeLoginActivity;
import com.bellero.lcrmlibrary.NewLCRMActivity;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.AddArticleCommentEvent;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetArticleCommentEvent;
import tw.dorlenor.com.a626.connection.event.UpdateFBInfoEvent;
import tw.dorlenor.com.a626.object.CommentObject;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * An article's comments. A logged-in member posts one; a logged-out one is sent to the app's
 * login screen.
 */
public class Type1Article3CommentListView extends RelativeLayout {
	/**
	 * Must be an Activity, because send() casts it to set the login screen's transition.
	 */
	Context _context;
	/**
	 * Passed unchanged to both the fetch and the post events, so a post goes to the same article
	 * the list shows.
	 */
	String aid, moid, apid, cid, cl_id;
	ListView mList;
	EditText mInput;
	TextView mStatus;

	public Type1Article3CommentListView(Context context, String aid, String moid, String apid, String cid,
			String cl_id) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		this.cid = cid;
		this.cl_id = cl_id;
		LayoutInflater.from(context).inflate(R.layout.view_type1_comment, this, true);
		((TextView) findViewById(R.id.bar_title)).setText(R.string.comments);
		mList = (ListView) findViewById(R.id.comment_list);
		mInput = (EditText) findViewById(R.id.comment_input);
		mStatus = (TextView) findViewById(R.id.login_status);
		findViewById(R.id.comment_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		GetArticleCommentEvent event = new GetArticleCommentEvent(context, aid, moid, apid, cid, cl_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	private void send() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		if (account == null) {
			// With no stored account a login screen opens instead of posting: app_sign_interface
			// "1" picks NewLCRMActivity, and any other value picks ModeLoginActivity.
			Intent login = new Intent(_context, Utility.getAPPLayoutData().app_sign_interface.equals("1")
					? NewLCRMActivity.class : ModeLoginActivity.class);
			login.putExtra("isIndex", true);
			_context.startActivity(login);
			((Activity) _context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else if (mInput.getText().length() > 0) {
			// Reached only with an account and non-empty input; empty text sends nothing and
			// leaves the field as it is.
			AddArticleCommentEvent event = new AddArticleCommentEvent(_context, aid, moid, apid, cid, cl_id,
					account.m_id, mInput.getText().toString());
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
			// Cleared right after queuing, since the event already holds the text as a String.
			mInput.setText("");
		}
	}

	/** Shows who posts, or that a login is needed. */
	public void updateLoginStatus() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		// Shows the account's name, or the login prompt string when no account is stored.
		mStatus.setText(account != null ? account.name : _context.getString(R.string.login_fb));
	}

	/** After a login: tells the app's server the member's card, as the start screen does. */
	public void syncWithLCRM() {
		AccountObject account = LCRMUtility.getUserAccount(_context);
		// Card number, name and photo come from the stored account, with null for the two middle
		// fields; no handler is set, so this view shows nothing of the reply.
		ConnectionService.getInstance().addAction(new UpdateFBInfoEvent(_context, Utility.getAID(),
				Utility.getWMID(), account.card_num, account.name, null, null, account.photo));
		// Refreshes the status line so it shows the name of the account just stored.
		updateLoginStatus();
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Failed replies are ignored, so the list keeps what it last showed.
			if (msg.what != ConnectionEvent.SUCCESS) {
				return;
			}
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
						new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
				// A reply with no <list> rows gives an empty adapter, which clears the list.
				NodeList list = root.getElementsByTagName("list");
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = 0; i < list.getLength(); i++) {
					CommentObject comment = new CommentObject();
					comment.setDatas(list.item(i).getChildNodes());
					Map<String, String> row = new HashMap<String, String>();
					row.put("content", comment.content);
					// The name and the date are joined by one space into the second line of the
					// row.
					row.put("by", comment.name + " " + comment.date);
					rows.add(row);
				}
				// simple_list_item_2 shows the content in text1 and the author line in text2.
				mList.setAdapter(new SimpleAdapter(_context, rows, android.R.layout.simple_list_item_2,
						new String[] { "content", "by" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
