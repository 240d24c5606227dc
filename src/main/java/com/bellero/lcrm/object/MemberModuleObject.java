package com.bellero.lcrm.object;

/**
 * A member-centre module: moid picks its screen, link is its page on the member server.
 */
public class MemberModuleObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String moid = "";
	public String apid = "";
	public String title = "";
	public String icon = "";
	public String link = "";
}
