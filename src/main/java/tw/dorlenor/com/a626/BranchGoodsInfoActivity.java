/*
 * Reads the BranchGoodsObject passed as "goods" and fills the goods screen from its fields, with
 * the old price drawn struck through. The picture loads only when icon is non-empty.
 */
package tw.dorlenor.com.a626;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import tw.dorlenor.com.a626.object.BranchGoodsObject;
import tw.dorlenor.com.a626.pic.PicImageView;

/**
 * The goods tapped in the branch shop ("goods"): its picture, title, old price and price.
 */
public class BranchGoodsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_info);
		BranchGoodsObject goods = (BranchGoodsObject) getIntent().getSerializableExtra("goods");
		((TextView) findViewById(R.id.bar_title)).setText(goods.title);
		TextView oldPrice = (TextView) findViewById(R.id.item_price);
		oldPrice.setText(goods.old_price);
		// setFlags replaces all of the paint's flags with the strike-through alone.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.item_new_module_price1)).setText(goods.price);
		if (!goods.icon.equals("")) {
			((PicImageView) findViewById(R.id.shop_item_img)).setPic(goods.icon);
		}
	}
}
