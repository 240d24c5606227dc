package tw.dorlenor.com.a626;

import com.bellero.lcrmlibrary.PlainActivity;

/**
 * A branch's "more" entry ("title"; "type" 0 info, 1 orders, 2 favourites); the info entry shows
 * the cart's message ("info").
 */
public class BranchGoodsMoreAcivity extends PlainActivity {

	@Override
	protected String getText() {
		String info = getIntent().getStringExtra("info");
		return info == null ? "" : info;
	}
}
