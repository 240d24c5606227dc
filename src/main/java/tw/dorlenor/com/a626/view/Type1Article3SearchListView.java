/*
 * Lists a category's articles that match the search words, with the words as the bar title, and
 * opens a tapped article in ArticleActivity. The constructor sends one GetArticle3TopicListEvent
 * through the base list. A tap passes the category ids with the row's cl_id and title.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.content.Intent;

import tw.dorlenor.com.a626.ArticleActivity;
import tw.dorlenor.com.a626.connection.event.GetArticle3TopicListEvent;
import tw.dorlenor.com.a626.object.ArticleObject;

/**
 * The articles of a category that match the search words; a tap opens the article.
 */
public class Type1Article3SearchListView extends Type1ArticleRowsView {
	/**
	 * Kept for the row tap and for the topic view's search button.
	 */
	String cid, clt_id;

	public Type1Article3SearchListView(Context context, String aid, String moid, String apid, String cid,
			String clt_id, String search) {
		super(context, aid, moid, apid);
		this.cid = cid;
		this.clt_id = clt_id;
		setTitle(search);
		send(new GetArticle3TopicListEvent(context, aid, moid, apid, cid, clt_id, search));
	}

	@Override
	void onRowClick(ArticleObject row) {
		Intent intent = new Intent(_context, ArticleActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("moid", moid);
		intent.putExtra("apid", apid);
		intent.putExtra("cid", cid);
		intent.putExtra("clt_id", clt_id);
		intent.putExtra("cl_id", row.cl_id);
		intent.putExtra("title", row.title);
		open(intent);
	}
}
