package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' interstitial ad (an ad service, not reachable here).
 */
public class InterstitialAd {
}
