// Stand-in for the Google Mobile Ads SDK (interstitial.InterstitialAdLoadCallback).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Result of InterstitialAd.load. In this stand-in only onAdFailedToLoad is ever called. */
public abstract class InterstitialAdLoadCallback {

    /** Called with the loaded ad (never, here). */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** Called when the load ends without an ad. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
