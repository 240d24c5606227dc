package com.bellero.lcrm.connection.event;

/**
 * Auth id check. Its reply is handled by the login screen; nothing sends it.
 */
public class VerifyAuthIdEvent extends BaseConnectionEvent
{
}
