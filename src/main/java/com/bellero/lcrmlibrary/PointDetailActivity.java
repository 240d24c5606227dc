/*
 * Extends PlainActivity, which sets up the title bar and the text view, then fetches one point
 * record and writes it into that text view. onCreate runs the parent's setup first, because the
 * handler writes into plain_text. It then queues a GetPointDetailEvent with the moid, apid and
 * p_id extras and the logged-in member's m_id.
 */
package com.bellero.lcrmlibrary;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.bellero.lcrm.connection.ConnectionService;
import com.bellero.lcrm.connection.event.ConnectionEvent;
import com.bellero.lcrm.connection.event.EventHandler;
import com.bellero.lcrm.connection.event.GetPointDetailEvent;
import com.bellero.lcrm.object.PointObject;
import com.bellero.lcrmlibrary.tool.LCRMUtility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The point record named by the "p_id" extra: its date, event and points.
 */
public class PointDetailActivity extends PlainActivity {

	EventHandler mHandler = new EventHandler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getClassName(msg).equals(GetPointDetailEvent.class.getName()) && msg.what == ConnectionEvent.SUCCESS) {
				try {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
							new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")))).getDocumentElement();
					// Only the first list element is read; if there is none, the text stays as
					// PlainActivity left it.
					Element item = (Element) root.getElementsByTagName("list").item(0);
					if (item != null) {
						PointObject point = new PointObject();
						// A calculate of "1" puts a minus before the points, for example "-50";
						// any other value gives "+50".
						point.setDatas(item.getChildNodes());
						((TextView) findViewById(R.id.plain_text)).setText(point.date + "\n" + point.event + "\n"
								+ (point.calculate.equals("1") ? "-" : "+") + point.points);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetPointDetailEvent event = new GetPointDetailEvent(this, getIntent().getStringExtra("moid"),
				getIntent().getStringExtra("apid"), LCRMUtility.getUserAccount(this).m_id,
				getIntent().getStringExtra("p_id"));
		event.setHandler(mHandler);
		ConnectionService.getInstance().addAction(event);
	}
}
