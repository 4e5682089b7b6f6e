// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.LoadAdError).
package com.google.android.gms.ads;

/** Why an ad load failed. Here every load fails for want of an ad network; nothing reads more. */
public class LoadAdError {
}
