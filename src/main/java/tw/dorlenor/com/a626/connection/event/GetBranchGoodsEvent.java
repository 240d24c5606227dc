package tw.dorlenor.com.a626.connection.event;

import android.content.Context;

/**
 * Asks for a page of a branch's goods by category, sub-category, sort and keyword.
 */
public class GetBranchGoodsEvent extends BaseConnectionEvent {

	public GetBranchGoodsEvent(Context context, String aid, String moid, String apid, String cid, String cps_id, String status, String cst_id, String sec_id, String start, String go_id, String keyword) {
		super(context, "get_branch_goods");
		add("aid", aid);
		add("moid", moid);
		add("apid", apid);
		add("cid", cid);
		add("cps_id", cps_id);
		add("status", status);
		add("cst_id", cst_id);
		add("sec_id", sec_id);
		add("start", start);
		add("go_id", go_id);
		add("keyword", keyword);
	}
}
