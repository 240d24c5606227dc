/*
 * Pages through the branch's search results and keeps adding them to the list. onCreate loads the
 * first page, and each refresh pull on the RefreshableListView loads the next page from offset
 * mStart. mHandler appends each reply's goods to mGoods and matching rows to mRows in the same
 * order, so a row's position indexes its goods. It then advances mStart by the reply's count and
 * leaves pulling enabled only while count reaches the page size. onResume hands this screen to the
 * connection service for its error messages.
 */
package tw.dorlenor.com.a626;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.bellero.couponmodule.view.RefreshableListView;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetBranchGoodsEvent;
import tw.dorlenor.com.a626.object.BranchGoodsObject;

/**
 * The branch's goods that match the search words ("search"), a page at a time: pulling up at the
 * end loads the next page, until a page comes back short. A tap opens the goods.
 */
public class BranchSearchResultActivity extends BaseActivity {
	/**
	 * Kept in step with mRows: one goods object per row, at the same index, so the tap handler can
	 * use the position directly.
	 */
	private final List<BranchGoodsObject> mGoods = new ArrayList<BranchGoodsObject>();
	private final List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private RefreshableListView mList;
	private SimpleAdapter mAdapter;
	/**
	 * Offset sent with the next request; it grows by each reply's count.
	 */
	private int mStart = 0;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetBranchGoodsEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				// The pull indicator is stopped before parsing, so even a reply that fails to
				// parse ends the pull.
				mList.onRefreshComplete();
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList list = root.getElementsByTagName("list");
					for (int i = 0; i < list.getLength(); i++) {
						BranchGoodsObject goods = new BranchGoodsObject();
						goods.setGoodsData(list.item(i).getChildNodes());
						mGoods.add(goods);
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", goods.title);
						row.put("price", goods.price);
						mRows.add(row);
					}
					// count and page must be numbers. If either is missing or unparsable, the
					// catch skips the offset, refresh and adapter updates, while rows added above
					// stay in the lists.
					int count = Integer.parseInt(root.getElementsByTagName("count").item(0).getTextContent());
					mStart += count;
					// A full page keeps pulling enabled: with page 10, a count of 10 allows
					// another load and a count of 7 ends paging.
					mList.setRefreshable(count >= Integer.parseInt(root.getElementsByTagName("page").item(0).getTextContent()));
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_search);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("search"));
		mList = (RefreshableListView) findViewById(R.id.list);
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
				new String[] { "title", "price" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mList.setAdapter(mAdapter);
		mList.setonRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BranchSearchResultActivity.this, BranchGoodsInfoActivity.class);
				intent.putExtra("goods", mGoods.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		load();
	}

	private void load() {
		Intent extras = getIntent();
		// mStart is read at call time, so each pull asks for the rows after those already loaded.
		// The fixed "1", "0", "0" and null are passed to the event as they stand.
		GetBranchGoodsEvent event = new GetBranchGoodsEvent(this, extras.getStringExtra("aid"),
				extras.getStringExtra("moid"), extras.getStringExtra("apid"), extras.getStringExtra("cid"),
				extras.getStringExtra("cps_id"), "1", "0", "0", String.valueOf(mStart), null, extras.getStringExtra("search"));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	@Override
	protected void onResume() {
		// Registers this screen with the connection service for error messages before the parent
		// resumes.
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
