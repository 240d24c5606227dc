package tw.dorlenor.com.a626;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetBranchGoodsEvent;
import tw.dorlenor.com.a626.object.BranchGoodsObject;

/**
 * The branch's goods that match the search words ("search"); a tap opens the goods.
 */
public class BranchSearchResultActivity extends BaseActivity {
	private final List<BranchGoodsObject> mGoods = new ArrayList<BranchGoodsObject>();
	private ListView mList;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetBranchGoodsEvent.class.getName()) && msg.what == 10001) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList list = root.getElementsByTagName("list");
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					for (int i = 0; i < list.getLength(); i++) {
						BranchGoodsObject goods = new BranchGoodsObject();
						goods.setGoodsData(list.item(i).getChildNodes());
						mGoods.add(goods);
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", goods.title);
						row.put("price", goods.price);
						rows.add(row);
					}
					mList.setAdapter(new SimpleAdapter(BranchSearchResultActivity.this, rows,
							android.R.layout.simple_list_item_2, new String[] { "title", "price" },
							new int[] { android.R.id.text1, android.R.id.text2 }));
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
		Intent extras = getIntent();
		((TextView) findViewById(R.id.bar_title)).setText(extras.getStringExtra("search"));
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BranchSearchResultActivity.this, BranchGoodsInfoActivity.class);
				intent.putExtra("goods", mGoods.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		GetBranchGoodsEvent event = new GetBranchGoodsEvent(this, extras.getStringExtra("aid"),
				extras.getStringExtra("moid"), extras.getStringExtra("apid"), extras.getStringExtra("cid"),
				extras.getStringExtra("cps_id"), "1", "0", "0", "0", null, extras.getStringExtra("search"));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	@Override
	protected void onResume() {
		ConnectionService.getInstance().setErrorMsg(this);
		super.onResume();
	}
}
