package com.bellero.lcrm.object;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable field of the member with its current value; a select field's options are in
 * itemList.
 */
public class MemberEditObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String field_id = "";
	public String field_type = "";
	public String is_required = "";
	public String show_title = "";
	public String hint_title = "";
	public String field_value = "";
	public String default_smcoid = "";
	public String default_smsid = "";
	public String default_smcid = "";
	public String default_smaid = "";
	public List<RegitserItemObject> itemList = new ArrayList<RegitserItemObject>();
}
