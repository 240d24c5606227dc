package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the articles of a series module.
 */
public class GetArticleListEvent extends BaseConnectionEvent {

	public GetArticleListEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_article_list");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
