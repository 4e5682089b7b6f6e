// Stand-in for the Google Mobile Ads SDK (initialization.InitializationStatus).
package com.google.android.gms.ads.initialization;

/** Result of MobileAds.initialize; carries nothing, since no ad adapters exist here. */
public interface InitializationStatus {
}
