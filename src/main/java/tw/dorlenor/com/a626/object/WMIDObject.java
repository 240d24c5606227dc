package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * The id the server keeps for this device.
 */
public class WMIDObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String wmid = "";

	public void setData(NodeList nodes) {
		setDatas(nodes);
	}
}
