package tw.dorlenor.com.a626.object;

import com.bellero.lcrm.object.BaseObject;

import org.w3c.dom.NodeList;

/**
 * The app's account: stop flag and message, login rules, the inner pages' background, and the home screen's layout number (1, 3, 4, 6, 8 or 9) with its page id.
 */
public class AccountObject extends BaseObject {
	private static final long serialVersionUID = 1L;
	public String stop = "";
	public String stop_message = "";
	public String app_sign_request = "";
	public String app_sign_interface = "";
	public String app_sign_remark = "";
	public String inside = "";
	public String layout = "";
	public String pid = "";

	public void setAccountData(NodeList nodes) {
		setDatas(nodes);
	}
}
