package com.bellero.couponmodule.tool;

/**
 * The coupon module's log: the same as the member library's.
 */
public class BelleRoLog extends com.bellero.lcrm.tool.BelleRoLog {
}
