package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A goods category of a branch (cst_id "0" is all goods) with its sub-categories, the <second>
 * elements of its <first> element.
 */
public class BranchGoodsTypeObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String cst_id = "";
	public String name = "";
	public List<SubType> subList;

	/** A sub-category. */
	public static class SubType extends BaseObject {
		private static final long serialVersionUID = 1L;
		public String sec_id = "";
		public String name = "";
	}

	public void setGoodsData(Element first) {
		setDatas(first.getChildNodes());
		NodeList seconds = first.getElementsByTagName("second");
		if (seconds.getLength() > 0) {
			subList = new ArrayList<SubType>();
			for (int i = 0; i < seconds.getLength(); i++) {
				SubType sub = new SubType();
				sub.setDatas(seconds.item(i).getChildNodes());
				subList.add(sub);
			}
		}
	}
}
