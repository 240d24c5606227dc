package com.bellero.lcrm.object;

/**
 * One option of a select field.
 */
public class RegitserItemObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
	public String id = "";
	public String title = "";
}
