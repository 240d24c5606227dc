package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A field of the registration form: its type picks the row (1, 3 text, 4 select, 6 date, 7
 * area); a select field's options are its <item> elements.
 */
public class RegisterRequireFieldObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String field_id = "";
	public String field_type = "";
	public String is_required = "";
	public String show_title = "";
	public String default_smcoid = "";
	public String default_smsid = "";
	public String default_smcid = "";
	public String default_smaid = "";
	public List<RegitserItemObject> itemList = new ArrayList<RegitserItemObject>();

	public void setFieldDetailObject(Element element)
	{
		NodeList items = element.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++)
		{
			RegitserItemObject item = new RegitserItemObject();
			item.setDatas(items.item(i).getChildNodes());
			itemList.add(item);
		}
	}
}
