package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the categories of a 3-type article module.
 */
public class GetArticle3TypeListEvent extends BaseConnectionEvent {

	public GetArticle3TypeListEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_article3_type_list");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
	}
}
