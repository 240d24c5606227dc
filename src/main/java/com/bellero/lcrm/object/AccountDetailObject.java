package com.bellero.lcrm.object;

/**
 * One entry of a member's detail list (the <list> elements of a login reply).
 */
public class AccountDetailObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
}
