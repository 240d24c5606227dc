package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a branch's goods categories with their sub-categories.
 */
public class GetBranchGoodsTypeEvent extends BaseConnectionEvent {

	public GetBranchGoodsTypeEvent(Context context, String aid, String cps_id, String cid) {
		super(context, "get_branch_goods_type");
		add("aid", aid);
		add("cps_id", cps_id);
		add("cid", cid);
	}
}
