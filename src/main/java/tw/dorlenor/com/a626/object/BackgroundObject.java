package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * A home-screen background picture and the link it opens.
 */
public class BackgroundObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String file = "";
	public String link = "";

	public void setBackgroundData(NodeList nodes) {
		setDatas(nodes);
	}
}
