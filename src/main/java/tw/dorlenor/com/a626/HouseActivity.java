/*
 * Opens HouseSearchOneActivity for a result. When it answers RESULT_OK, queries houses with the
 * search that Utility.getSearchData holds and lists the title of every house in the reply.
 * onCreate copies the aid, moid, apid and cid extras into fields, and both openSearch and the
 * query read them. The search screen opens by itself only on a fresh start, not when the activity
 * is recreated with saved state; the button opens it again on demand.
 */
package tw.dorlenor.com.a626;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.HouseQueryEvent;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * The house module (moid 23): opens the search criteria, then lists the houses that match the
 * search they saved. The module's cid names its location set (sl_id).
 */
public class HouseActivity extends BaseActivity {
	/**
	 * Request code that identifies the search screen's result in onActivityResult.
	 */
	private static final int REQUEST_SEARCH = 1001;
	private ListView mList;
	private String aid, moid, apid, cid;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(HouseQueryEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					// Every title element anywhere in the reply becomes a row, in document order.
					NodeList list = root.getElementsByTagName("title");
					List<String> houses = new ArrayList<String>();
					for (int i = 0; i < list.getLength(); i++) {
						houses.add(list.item(i).getTextContent());
					}
					// Each reply replaces the adapter, so a new search drops the earlier rows.
					mList.setAdapter(new ArrayAdapter<String>(HouseActivity.this, android.R.layout.simple_list_item_1,
							houses));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house);
		aid = getIntent().getStringExtra("aid");
		moid = getIntent().getStringExtra("moid");
		apid = getIntent().getStringExtra("apid");
		cid = getIntent().getStringExtra("cid");
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
		mList = (ListView) findViewById(R.id.list);
		findViewById(R.id.btn_house_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		// Skipped on recreation, for example after a rotation, so the search doesn't open again
		// over the list.
		if (savedInstanceState == null) {
			openSearch();
		}
	}

	private void openSearch() {
		Intent intent = new Intent(this, HouseSearchOneActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("apid", apid);
		intent.putExtra("moid", moid);
		intent.putExtra("cid", cid);
		intent.putExtra("sl_id", cid);
		startActivityForResult(intent, REQUEST_SEARCH);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer runs a query; cancelling the search leaves the current list.
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			// getSearchData must return at least five values here; indexes 0 to 4 go to the event
			// in that order.
			String[] search = Utility.getSearchData();
			HouseQueryEvent event = new HouseQueryEvent(this, aid, moid, apid, cid, search[0], search[1], search[2],
					search[3], search[4]);
			event.setHandler(mHandler);
			ConnectionService.getInstance().addAction(event);
		}
	}

	@Override
	protected void onResume() {
		// Registers this screen for connection error messages on every resume, before the parent
		// resumes.
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
