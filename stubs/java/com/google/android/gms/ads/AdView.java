package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner view (an ad service, not reachable here).
 */
public class AdView {
}
