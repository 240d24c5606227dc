package com.bellero.lcrm.object;

/**
 * A region of the address pickers: the ids of its country, state, city and area with their names.
 */
public class MapObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String smcoid = "";
	public String smsid = "";
	public String smcid = "";
	public String smaid = "";
	public String country = "";
	public String state = "";
	public String city = "";
	public String area = "";
}
