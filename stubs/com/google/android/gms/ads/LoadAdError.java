// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.LoadAdError).
package com.google.android.gms.ads;

/** Why an ad load failed: an error code and a message. */
public class LoadAdError {

    /** The code this stand-in always reports: no ad was available. */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** A "no fill" error, which is what every load produces here. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad network available (stand-in SDK)");
    }
}
