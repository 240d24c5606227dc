/*
 * Builds a "get_article_comment" request with five parameters, aid, moid, apid, cid and cl_id,
 * each added under the name of the argument it came from.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for an article's comments.
 */
public class GetArticleCommentEvent extends BaseConnectionEvent {

	public GetArticleCommentEvent(Context context, String aid, String moid, String apid, String cid, String cl_id) {
		super(context, "get_article_comment");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("cl_id", cl_id);
	}
}
