/*
 * Builds a list with the info message as an untappable header and three entry rows, and opens
 * BranchGoodsMoreAcivity for the tapped entry. The entry's label becomes the next screen's title
 * and its index becomes the type. The moid, apid, cid and cps_id extras are passed on unchanged.
 */
package tw.dorlenor.com.a626;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The branch shop's "more" screen: the cart's message ("info") and the entries info, orders and
 * favourites, each opening BranchGoodsMoreAcivity.
 */
public class BranchMoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		final String info = getIntent().getStringExtra("info");
		final String[] entries = { getString(R.string.more_info), getString(R.string.more_order),
				getString(R.string.more_favor) };
		((TextView) findViewById(R.id.bar_title)).setText(R.string.more);
		ListView list = (ListView) findViewById(R.id.list);
		TextView message = new TextView(this);
		message.setText(info);
		// With isSelectable false the header can't be tapped, and it takes position 0, so the
		// entries start at position 1.
		list.addHeaderView(message, null, false);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removes the header's offset: info at position 1 gives type 0, and orders at
				// position 2 gives type 1.
				int type = position - 1;
				Intent intent = new Intent(BranchMoreActivity.this, BranchGoodsMoreAcivity.class);
				intent.putExtra("title", entries[type]);
				intent.putExtra("type", type);
				if (type == 0) {
					intent.putExtra("info", info);
				}
				for (String key : new String[] { "moid", "apid", "cid", "cps_id" }) {
					intent.putExtra(key, getIntent().getStringExtra(key));
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
}
