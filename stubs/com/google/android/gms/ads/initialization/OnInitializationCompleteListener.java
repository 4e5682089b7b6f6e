// Stand-in for the Google Mobile Ads SDK (initialization.OnInitializationCompleteListener).
package com.google.android.gms.ads.initialization;

/** Told when MobileAds.initialize has finished. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
