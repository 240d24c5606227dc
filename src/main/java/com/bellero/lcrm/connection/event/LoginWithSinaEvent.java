package com.bellero.lcrm.connection.event;

/**
 * Sina login. Its reply is handled by the login screen; nothing sends it.
 */
public class LoginWithSinaEvent extends BaseConnectionEvent
{
}
