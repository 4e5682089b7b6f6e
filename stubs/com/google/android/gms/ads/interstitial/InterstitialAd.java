// Stand-in for the Google Mobile Ads SDK (interstitial.InterstitialAd).
// There is no ad network: load always fails and no instance is ever handed to the app.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** A full-screen ad. Only load is reachable; it always reports failure. */
public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;

    /** Not created by anyone: load never succeeds. */
    protected InterstitialAd() {
    }

    /** Posts callback.onAdFailedToLoad to the main looper; no ad is ever loaded. */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Unreachable here (no instance exists); there is nothing to show, so it does nothing. */
    public void show(Activity activity) {
    }
}
