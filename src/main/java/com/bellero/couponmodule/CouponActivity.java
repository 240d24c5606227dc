/*
 * Shows a paged list of coupons for the module named by the intent's aid, moid, apid and cid
 * extras. onCreate binds mCoupons to a two-line SimpleAdapter and calls load(), which queues a
 * GetCouponListEvent at offset mStart on ConnectionService; each pull calls load() again. mHandler
 * takes the XML reply, appends one row per <list> element, advances mStart by the reply's count
 * and notifies the adapter.
 */
package com.bellero.couponmodule;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bellero.couponmodule.connection.ConnectionService;
import com.bellero.couponmodule.connection.event.ConnectionEvent;
import com.bellero.couponmodule.connection.event.EventHandler;
import com.bellero.couponmodule.connection.event.GetCouponListEvent;
import com.bellero.couponmodule.view.RefreshableListView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A coupon module's coupons ("title", "aid", "moid", "apid", "cid"), a page at a time: pulling
 * up at the end loads the next page, until a page comes back short.
 */
public class CouponActivity extends Activity {
	private RefreshableListView mList;
	/**
	 * Backing list of mAdapter, changed in place. Rows are only appended, and their keys "title"
	 * and "text" must match the adapter's from-array.
	 */
	private final List<Map<String, String>> mCoupons = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	/**
	 * Offset of the next page, sent as "start". It moves by each reply's count: 0, then 10 after a
	 * ten-coupon page.
	 */
	private int mStart = 0;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Drops ERROR replies and replies whose class name is not GetCouponListEvent's, which
			// that event stores under "class" in the message data.
			if (!getClassName(msg).equals(GetCouponListEvent.class.getName()) || msg.what != ConnectionEvent.SUCCESS) {
				return;
			}
			// Called before parsing, so the indicator stops even when the parse below throws.
			mList.onRefreshComplete();
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
						new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
				// Matches <list> at any depth under the root, so each match becomes one row.
				NodeList list = root.getElementsByTagName("list");
				for (int i = 0; i < list.getLength(); i++) {
					Element coupon = (Element) list.item(i);
					Map<String, String> row = new HashMap<String, String>();
					row.put("title", text(coupon, "title"));
					// Second line of the row: content, a newline, then date. A missing tag adds
					// "".
					row.put("text", text(coupon, "content") + "\n" + text(coupon, "date"));
					mCoupons.add(row);
				}
				// A missing count makes text() return "", and parseInt throws. The catch is then
				// reached after the rows were added but before mStart moves or the adapter is
				// notified.
				int count = Integer.parseInt(text(root, "count"));
				mStart += count;
				// Loading more stays on only while a page comes back full. With page 10, a count
				// of 10 keeps it on and a count of 7 turns it off.
				mList.setRefreshable(count >= Integer.parseInt(text(root, "page")));
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns the text of the first element with this tag at any depth under parent, or "" when
	 * there is none.
	 */
	private static String text(Element parent, String tag) {
		NodeList found = parent.getElementsByTagName(tag);
		return found.getLength() > 0 ? found.item(0).getTextContent() : "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
		mList = (RefreshableListView) findViewById(R.id.coupon_list);
		mAdapter = new SimpleAdapter(this, mCoupons, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mList.setAdapter(mAdapter);
		// A pull requests the page at the current mStart, so new rows are appended rather than the
		// list being replaced.
		mList.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load();
			}
		});
		load();
	}

	private void load() {
		// The module ids are read from the launching intent on every call, and mStart is read at
		// call time.
		GetCouponListEvent event = new GetCouponListEvent(this, getIntent().getStringExtra("aid"),
				getIntent().getStringExtra("moid"), getIntent().getStringExtra("apid"), getIntent().getStringExtra("cid"),
				String.valueOf(mStart));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}
}
