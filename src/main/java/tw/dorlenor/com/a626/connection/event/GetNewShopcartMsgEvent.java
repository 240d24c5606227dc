/*
 * Builds a "get_shopcart_msg" request with aid, apid, moid and cid; the constructor takes apid
 * before moid, as GetHouseSearchOneEvent does.
 */
package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for the cart's message.
 */
public class GetNewShopcartMsgEvent extends BaseConnectionEvent {

	public GetNewShopcartMsgEvent(Context context, String aid, String apid, String moid, String cid) {
		super(context, "get_shopcart_msg");
		add("aid", aid);
		add("apid", apid);
		add("moid", moid);
		add("cid", cid);
	}
}
