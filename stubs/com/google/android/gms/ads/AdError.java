// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdError).
package com.google.android.gms.ads;

/** Why a full-screen ad could not be shown; nothing reads more. */
public class AdError {
}
