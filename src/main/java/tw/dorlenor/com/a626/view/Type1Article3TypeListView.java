/*
 * Lists an article module's categories and opens a tapped one's article list. One
 * GetArticle3TypeListEvent fills the rows. A tap passes the row's cid, clt_id and title, with the
 * module ids, to Article3TopicListActivity.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.content.Intent;

import tw.dorlenor.com.a626.Article3TopicListActivity;
import tw.dorlenor.com.a626.connection.event.GetArticle3TypeListEvent;
import tw.dorlenor.com.a626.object.ArticleObject;

/**
 * A 3-type article module's categories; a tap opens the category's articles.
 */
public class Type1Article3TypeListView extends Type1ArticleRowsView {

	public Type1Article3TypeListView(Context context, String aid, String moid, String apid) {
		super(context, aid, moid, apid);
		send(new GetArticle3TypeListEvent(context, aid, moid, apid));
	}

	@Override
	void onRowClick(ArticleObject row) {
		Intent intent = new Intent(_context, Article3TopicListActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("moid", moid);
		intent.putExtra("apid", apid);
		// cid and clt_id come from the tapped row, not from this view.
		intent.putExtra("cid", row.cid);
		intent.putExtra("clt_id", row.clt_id);
		intent.putExtra("title", row.title);
		open(intent);
	}
}
