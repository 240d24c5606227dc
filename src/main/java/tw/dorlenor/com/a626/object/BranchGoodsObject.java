package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * A branch's goods: picture, title, old price and price.
 */
public class BranchGoodsObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String icon = "";
	public String title = "";
	public String old_price = "";
	public String price = "";

	public void setGoodsData(NodeList nodes) {
		setDatas(nodes);
	}
}
