/*
 * Holds one member account's values as strings, each defaulting to "" rather than null, plus a
 * list of AccountDetailObject entries built from an XML element.
 */
package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccountObject extends BaseObject
{
	private static final long serialVersionUID = -9001724205813067015L;
	
	public String m_id = "";
	public String enable = "";
	public String cert_enable = "";
	public String email = "";
	public String card_num = "";
	public String points = "";
	public String photo = "";
	public String name = "";
	public String qrcode = "";
	public String barcode = "";
	public String account = "";
	public String join_time = "";
	public String level_icon = "";
	public String level_enable_status = "";
	public String level = "";
	public String fb_id = "";
	public String email_auth = "";
	public String phone_auth = "";
	public String phone = "";
	public String field_check = "";
	public String usertoken = "";
	public String connect_type = "";
	public List<AccountDetailObject> detailList = new ArrayList<AccountDetailObject>();
	
	public void setAccountDetailObject(Element element)
	{
		// getElementsByTagName matches "list" elements at any depth below element, not only its
		// direct children.
		NodeList list = element.getElementsByTagName("list");
		if (list.getLength() > 0)
		{
			for (int i = 0; i < list.getLength(); i++)
			{
				AccountDetailObject detailObject = new AccountDetailObject();
				// Each detail object reads its values from the child nodes of one "list" element.
				detailObject.setDatas(list.item(i).getChildNodes());
				// Entries are appended, so calling this twice on the same object duplicates the
				// details.
				detailList.add(detailObject);
			}
		}
	}
}
