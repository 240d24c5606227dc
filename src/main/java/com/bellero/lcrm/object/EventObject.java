package com.bellero.lcrm.object;

/**
 * An event of the member centre; the member page keeps lists of them.
 */
public class EventObject extends BaseObject
{
	private static final long serialVersionUID = 1L;
}
