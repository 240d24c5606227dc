package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * A location of the house search: a state, a city or an area with its coordinates.
 */
public class AreaObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String state = "";
	public String smsid = "";
	public String city = "";
	public String smcid = "";
	public String area = "";
	public String smaid = "";
	public String lat = "";
	public String lng = "";

	public void setAreaData(NodeList nodes) {
		setDatas(nodes);
	}
}
