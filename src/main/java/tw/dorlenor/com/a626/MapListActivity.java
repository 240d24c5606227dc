/*
 * Lists the places of one map module. onCreate queues a GetMapEvent built from the intent's aid,
 * moid and apid. Its XML reply arrives in mHandler, which parses each <list> element into a
 * MapObject and shows the titles. A row tap passes that place's fields to MapViewActivity as
 * extras. mPlaces and the titles are filled in the same loop, so a row position indexes mPlaces
 * directly.
 */
package tw.dorlenor.com.a626;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import tw.dorlenor.com.a626.connection.event.GetMapEvent;
import tw.dorlenor.com.a626.object.MapObject;

/**
 * A store-list module's places (moid 7); a tap opens the place on MapViewActivity.
 */
public class MapListActivity extends BaseActivity {
	/**
	 * Only mHandler adds to this list, in the same order as the titles handed to the adapter.
	 */
	private final List<MapObject> mPlaces = new ArrayList<MapObject>();
	private ListView mList;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only successful GetMapEvent replies are handled. Other events and failure codes are
			// ignored, and msg.obj is read as the reply XML string.
			if (getClassName(msg).equals(GetMapEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					// The reply is parsed from its UTF-8 bytes. Any exception is only printed, and
					// this reply then sets no adapter.
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList list = root.getElementsByTagName("list");
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < list.getLength(); i++) {
						MapObject place = new MapObject();
						place.setMapContentData(list.item(i).getChildNodes());
						mPlaces.add(place);
						names.add(place.title);
					}
					// The adapter is set once after the loop, so a reply with no <list> elements
					// shows an empty list.
					mList.setAdapter(new ArrayAdapter<String>(MapListActivity.this,
							android.R.layout.simple_list_item_1, names));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This lookup is valid because row i was built from mPlaces.get(i).
				MapObject place = mPlaces.get(position);
				Intent intent = new Intent(MapListActivity.this, MapViewActivity.class);
				intent.putExtra("lat", place.lat);
				intent.putExtra("lng", place.lng);
				intent.putExtra("title", place.title);
				intent.putExtra("img", place.icon);
				intent.putExtra("tel", place.tel);
				intent.putExtra("content", place.memo);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// The request is queued, and mHandler receives the reply, so the list stays empty until a
		// reply succeeds.
		GetMapEvent event = new GetMapEvent(this, getIntent().getStringExtra("aid"), getIntent().getStringExtra("moid"),
				getIntent().getStringExtra("apid"), null);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
