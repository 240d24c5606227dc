package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * An option of a house search criterion; set_default "1" preselects it.
 */
public class HouseSearchTwoObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String husi_id = "";
	public String set_value = "";
	public String set_default = "";
	public boolean isSelect;

	public void setHouseSearchData(NodeList nodes) {
		setDatas(nodes);
	}
}
