// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds).
// There is no ad network here: initialisation does nothing but report completion.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Entry point of the ad service; only initialize is needed by the app. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up; tells the listener (if any) right away that initialisation is done. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
