package com.bellero.lcrm.connection.event;

/**
 * Sina test login. Its reply is handled by the login screen; nothing sends it.
 */
public class LoginWithSinaTestEvent extends BaseConnectionEvent
{
}
