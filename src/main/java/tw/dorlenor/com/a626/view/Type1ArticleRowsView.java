/*
 * Base class for the article and category lists: it inflates a list under a title bar, sends a
 * subclass's fetch event and fills the list from the reply. Each subclass constructor calls send()
 * with its event. On a successful reply, mHandler turns each <list> row into an ArticleObject kept
 * in mRows and a title/date pair shown in the list. A tap looks up mRows at the tapped position
 * and hands that object to onRowClick. Each subclass builds an intent there for open().
 */
package tw.dorlenor.com.a626.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.BaseConnectionEvent;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.object.ArticleObject;

/**
 * A list of articles or categories under a title bar: each row of the reply (<list>) shows its
 * title and date, and a tap goes to onRowClick.
 */
public abstract class Type1ArticleRowsView extends RelativeLayout {
	/**
	 * Must be an Activity, because open() casts it to set the transition.
	 */
	Context _context;
	String aid, moid, apid;
	/**
	 * Kept in the same order as the shown rows, so a list position indexes it directly.
	 */
	final List<ArticleObject> mRows = new ArrayList<ArticleObject>();
	ListView mList;

	Type1ArticleRowsView(Context context, String aid, String moid, String apid) {
		super(context);
		_context = context;
		this.aid = aid;
		this.moid = moid;
		this.apid = apid;
		LayoutInflater.from(context).inflate(R.layout.view_type1_list, this, true);
		mList = (ListView) findViewById(R.id.list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(mRows.get(position));
			}
		});
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.bar_title)).setText(title);
	}

	/**
	 * The reply to every event sent here comes back to mHandler, so a subclass needs no handler of
	 * its own.
	 */
	void send(BaseConnectionEvent event) {
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	/** Opens a screen with the transition of the article screens. */
	void open(Intent intent) {
		_context.startActivity(intent);
		((Activity) _context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	abstract void onRowClick(ArticleObject row);

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what != ConnectionEvent.SUCCESS) {
				return;
			}
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
						new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
				NodeList list = root.getElementsByTagName("list");
				List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
				// Cleared only after the parse succeeds, so a parse error keeps the old rows and
				// list in step; refilling keeps positions matching the new adapter.
				mRows.clear();
				for (int i = 0; i < list.getLength(); i++) {
					ArticleObject row = new ArticleObject();
					row.setDatas(list.item(i).getChildNodes());
					mRows.add(row);
					Map<String, String> item = new HashMap<String, String>();
					item.put("title", row.title);
					item.put("date", row.date);
					shown.add(item);
				}
				// The title goes to text1 and the date to text2 of each two-line row.
				mList.setAdapter(new SimpleAdapter(_context, shown, android.R.layout.simple_list_item_2,
						new String[] { "title", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
