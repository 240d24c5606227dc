package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the articles of a category, those matching the search words when they are given.
 */
public class GetArticle3TopicListEvent extends BaseConnectionEvent {

	public GetArticle3TopicListEvent(Context context, String aid, String moid, String apid, String cid, String clt_id, String search) {
		super(context, "get_article3_topic_list");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("clt_id", clt_id);
		add("search", search);
	}
}
