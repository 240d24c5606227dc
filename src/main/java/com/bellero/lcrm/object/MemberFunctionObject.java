package com.bellero.lcrm.object;

/**
 * An edit or verify function of the member (type 1 data, 2 e-mail, 3 phone, 4 password) with its status.
 */
public class MemberFunctionObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String type = "";
	public String title = "";
	public String status = "";
}
