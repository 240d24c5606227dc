/*
 * Lists a series module's articles and opens a tapped one in ArticleActivity. One
 * GetArticleListEvent fills the rows. A tap sends the module ids with the row's cid and title.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.content.Intent;

import tw.dorlenor.com.a626.ArticleActivity;
import tw.dorlenor.com.a626.connection.event.GetArticleListEvent;
import tw.dorlenor.com.a626.object.ArticleObject;

/**
 * A series module's articles; a tap opens the article.
 */
public class Type1ArticleListView extends Type1ArticleRowsView {

	public Type1ArticleListView(Context context, String aid, String moid, String apid) {
		super(context, aid, moid, apid);
		send(new GetArticleListEvent(context, aid, moid, apid));
	}

	@Override
	void onRowClick(ArticleObject row) {
		Intent intent = new Intent(_context, ArticleActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("moid", moid);
		intent.putExtra("apid", apid);
		// Only cid is taken from the row; no clt_id or cl_id is passed.
		intent.putExtra("cid", row.cid);
		intent.putExtra("title", row.title);
		open(intent);
	}
}
