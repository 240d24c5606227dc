package com.bellero.lcrm.object;

/**
 * The answer of a token check.
 */
public class UserAuthCheckObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String statusCode = "";
	public String message = "";
}
