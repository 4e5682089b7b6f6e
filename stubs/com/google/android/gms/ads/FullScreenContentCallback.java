// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.FullScreenContentCallback).
package com.google.android.gms.ads;

/** Full-screen ad events; never called here, since no full-screen ad ever loads. */
public abstract class FullScreenContentCallback {

    /** Called when the full-screen ad has been closed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** Called when a loaded full-screen ad could not be shown. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** Called when the full-screen ad has been shown. */
    public void onAdShowedFullScreenContent() {
    }
}
