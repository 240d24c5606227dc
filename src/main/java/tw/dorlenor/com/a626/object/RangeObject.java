package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * One end of a house search range: a minimum (<list_min>) or a maximum (<list_max>); "all" means
 * no bound.
 */
public class RangeObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String hu_min_id = "";
	public String value_min = "";
	public String hu_max_id = "";
	public String value_max = "";
	public String set_default = "";
	public boolean isSelect;

	public void setRangeData(NodeList nodes) {
		setDatas(nodes);
	}
}
