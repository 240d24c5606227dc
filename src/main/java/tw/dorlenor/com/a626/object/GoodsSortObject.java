/*
 * Holds one sort option in go_id and go_name, which start empty; setSortData passes the given
 * nodes to the inherited setDatas.
 */
package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * A sort option of the goods.
 */
public class GoodsSortObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String go_id = "";
	public String go_name = "";

	public void setSortData(NodeList nodes) {
		setDatas(nodes);
	}
}
