/*
 * Shows the cart's message and a cart count on the drawer. syncCertCountLCRM sends a cart-count
 * request for the module given to setCID and for the logged-in member, with mHandler attached. On
 * a successful reply, mHandler parses it as XML and writes the first <count> text into cart_count.
 * Call setCID before syncCertCountLCRM, or moid, apid and cid are still null when the request is
 * built.
 */
package tw.dorlenor.com.a626.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import tw.dorlenor.com.a626.R;
import tw.dorlenor.com.a626.connection.ConnectionService;
import tw.dorlenor.com.a626.connection.event.ConnectionEvent;
import tw.dorlenor.com.a626.connection.event.EventHandler;
import tw.dorlenor.com.a626.connection.event.GetCartCountEvent;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * The branch shop's cart drawer: its handle shows how many goods the member has in the cart, its
 * content the cart's message.
 */
public class BranchCertSlidingDrawer extends SlidingDrawer {
	/**
	 * Null until setCID is called; read each time syncCertCountLCRM builds a request.
	 */
	private String moid, apid, cid;

	public BranchCertSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The cart module the drawer belongs to. */
	public void setCID(String moid, String apid, String cid) {
		this.moid = moid;
		this.apid = apid;
		this.cid = cid;
	}

	public void setCertMessage(String message) {
		((TextView) findViewById(R.id.cart_message)).setText(message);
	}

	/** Shows the logged-in member's cart count, or 0 with nobody logged in. */
	public void syncCertCountLCRM(Context context, boolean isLogin) {
		// When logged out, the count is set to 0 here and no request is sent.
		if (!isLogin) {
			((TextView) findViewById(R.id.cart_count)).setText("0");
			return;
		}
		GetCartCountEvent event = new GetCartCountEvent(context, Utility.getAID(), moid, apid, cid,
				LCRMUtility.getUserAccount(context).m_id);
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Only successful replies from GetCartCountEvent are handled; any other message leaves
			// the count as it was.
			if (getClassName(msg).equals(GetCartCountEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					// The reply string is turned into UTF-8 bytes and parsed; for example, a reply
					// holding <count>3</count> shows 3.
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					((TextView) findViewById(R.id.cart_count)).setText(
							root.getElementsByTagName("count").item(0).getTextContent());
				} catch (Exception e) {
					// Malformed XML or a reply without <count> (item(0) is then null) ends here,
					// and the count shown is left unchanged.
					e.printStackTrace();
				}
			}
		}
	};
}
