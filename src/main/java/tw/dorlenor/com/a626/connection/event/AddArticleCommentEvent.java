package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Posts a member's comment on an article; the reply holds the article's comments.
 */
public class AddArticleCommentEvent extends BaseConnectionEvent {

	public AddArticleCommentEvent(Context context, String aid, String moid, String apid, String cid, String cl_id, String m_id, String content) {
		super(context, "add_article_comment");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("cl_id", cl_id);
		add("m_id", m_id);
		add("content", content);
	}
}
