/*
 * Takes the module from the "module" extra, asks the connection service for the member's notices,
 * and fills the list when the answer arrives. The request carries the module's moid and apid and
 * the logged-in member's m_id, and mHandler receives the reply. The handler parses the XML and
 * builds one two-line row for each list element. Each reply replaces the adapter, so the list
 * shows only the latest answer.
 */
package com.bellero.lcrmlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetMessageNotifyListEvent;
import com.bellero.lcrm.object.MemberModuleObject;
import com.bellero.lcrm.object.MemberNotifyInfoObject;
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

/**
 * The member centre's notices (moid 1): each notice's title, date and text.
 */
public class MemberNotifyListActivity extends Activity {
	private ListView mList;

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only a successful notice-list reply is parsed; failures and other events' messages
			// leave the list as it was.
			if (getClassName(msg).equals(GetMessageNotifyListEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					NodeList list = root.getElementsByTagName("list");
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					for (int i = 0; i < list.getLength(); i++) {
						MemberNotifyInfoObject notify = new MemberNotifyInfoObject();
						notify.setDatas(list.item(i).getChildNodes());
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", notify.title);
						// simple_list_item_2 has only two text views, so the date and the content
						// share the second one, split by a newline.
						row.put("text", notify.date + "\n" + notify.content);
						rows.add(row);
					}
					mList.setAdapter(new SimpleAdapter(MemberNotifyListActivity.this, rows,
							android.R.layout.simple_list_item_2, new String[] { "title", "text" },
							new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (Exception e) {
					// A reply that fails to parse is only logged, and the list keeps any earlier
					// rows.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		mList = (ListView) findViewById(R.id.list);
		// The module extra is needed here: it gives the bar title and the request's moid and apid.
		MemberModuleObject module = (MemberModuleObject) getIntent().getSerializableExtra("module");
		((TextView) findViewById(R.id.bar_title)).setText(module.title);
		GetMessageNotifyListEvent event = new GetMessageNotifyListEvent(this, module.moid, module.apid,
				LCRMUtility.getUserAccount(this).m_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}
}
