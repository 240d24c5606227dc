package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The member's editable fields: the built-in name, e-mail and phone, then the other fields
 * (<list> elements). A built-in field the server leaves out keeps its "absent" type: "" for name
 * and e-mail, "0" for phone.
 */
public class MemberEditDetailObject
{
	public MemberEditObject name = new MemberEditObject();
	public MemberEditObject email = new MemberEditObject();
	public MemberEditObject phone = new MemberEditObject();
	public List<MemberEditObject> datas = new ArrayList<MemberEditObject>();

	public MemberEditDetailObject()
	{
		phone.field_type = "0";
	}

	public void setDetailDatas(NodeList nodes)
	{
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			MemberEditObject field;
			if (node.getNodeName().equals("name"))
				field = name;
			else if (node.getNodeName().equals("email"))
				field = email;
			else if (node.getNodeName().equals("phone"))
				field = phone;
			else if (node.getNodeName().equals("list"))
			{
				field = new MemberEditObject();
				datas.add(field);
			}
			else
				continue;
			field.setDatas(node.getChildNodes());
			NodeList items = ((Element) node).getElementsByTagName("item");
			for (int j = 0; j < items.getLength(); j++)
			{
				RegitserItemObject item = new RegitserItemObject();
				item.setDatas(items.item(j).getChildNodes());
				field.itemList.add(item);
			}
		}
	}
}
