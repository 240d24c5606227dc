package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for an article: a module's own, one of a series (cid), or one of a 3-type list (cid, clt_id, cl_id).
 */
public class GetArticleEvent extends BaseConnectionEvent {

	public GetArticleEvent(Context context, String aid, String moid, String apid, String cid, String clt_id, String cl_id) {
		super(context, "get_article");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("clt_id", clt_id);
		add("cl_id", cl_id);
	}
}
