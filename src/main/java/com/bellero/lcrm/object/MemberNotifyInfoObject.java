package com.bellero.lcrm.object;

/**
 * A notice to the member.
 */
public class MemberNotifyInfoObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String title = "";
	public String content = "";
	public String date = "";
}
