package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A module of the app: moid picks what it opens. A cart-3 module also carries its branch
 * settings and order memos (its <memo> elements).
 */
public class ModuleObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String moid = "";
	public String apid = "";
	public String title = "";
	public String icon = "";
	public String cid = "";
	public String shopcar3_show_store = "";
	public String shopcar3_cps_id = "";
	public String shopcar3_order_memo = "";
	public String shopcar3_order_memo_title = "";
	public String shopcar3_tickets_switch = "";
	public List<String> mSecMemoList = new ArrayList<String>();

	public void setModuleData(NodeList nodes) {
		setDatas(nodes);
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("memo")) {
				mSecMemoList.add(node.getTextContent());
			}
		}
	}
}
