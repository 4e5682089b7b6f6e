// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

/** Banner ad events; override what is needed. In this stand-in only onAdFailedToLoad is called. */
public abstract class AdListener {

    /** Called when an ad has loaded (never, here). */
    public void onAdLoaded() {
    }

    /** Called when a load request ends without an ad. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
