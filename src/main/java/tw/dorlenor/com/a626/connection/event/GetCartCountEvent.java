package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks how many goods are in the member's cart.
 */
public class GetCartCountEvent extends BaseConnectionEvent {

	public GetCartCountEvent(Context context, String aid, String moid, String apid, String cid, String m_id) {
		super(context, "get_cart_count");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("m_id", m_id);
	}
}
