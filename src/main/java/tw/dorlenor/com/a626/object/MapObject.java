/*
 * Holds one map place: the coordinates lat and lng, plus title, icon, tel and memo, all strings
 * that start empty; setMapContentData passes the given nodes to the inherited setDatas.
 */
package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * A place of a map module.
 */
public class MapObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String lat = "";
	public String lng = "";
	public String title = "";
	public String icon = "";
	public String tel = "";
	public String memo = "";

	public void setMapContentData(NodeList nodes) {
		setDatas(nodes);
	}
}
