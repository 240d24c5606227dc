/*
 * Shows a category's articles with a search bar, and opens a search screen for the typed words. It
 * passes null as the search words, so the base constructor sets a null bar title and asks for the
 * category's list with no words. Rows open just as in the search view.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import tw.dorlenor.com.a626.Article3SearchActivity;
import tw.dorlenor.com.a626.R;

/**
 * A category's articles, with a search of its articles; a tap opens the article.
 */
public class Type1Article3TopicListView extends Type1Article3SearchListView {

	public Type1Article3TopicListView(Context context, String aid, String moid, String apid, String cid,
			String clt_id) {
		super(context, aid, moid, apid, cid, clt_id, null);
		// Final so that the click listener can read it at tap time.
		final EditText search = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty words do nothing; the ids come from the fields the base constructors set.
				if (search.getText().length() > 0) {
					Intent intent = new Intent(_context, Article3SearchActivity.class);
					intent.putExtra("aid", Type1Article3TopicListView.this.aid);
					intent.putExtra("moid", Type1Article3TopicListView.this.moid);
					intent.putExtra("apid", Type1Article3TopicListView.this.apid);
					intent.putExtra("cid", Type1Article3TopicListView.this.cid);
					intent.putExtra("clt_id", Type1Article3TopicListView.this.clt_id);
					intent.putExtra("search", search.getText().toString());
					open(intent);
				}
			}
		});
	}
}
