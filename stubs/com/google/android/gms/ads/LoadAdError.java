// Stand-in for Google Mobile Ads (AdMob; not served at a version that links here): no ad ever loads; every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * toString gives only the message here; the library's LoadAdError prints a JSON description of the
 * error.
 */
public class LoadAdError {
    static final LoadAdError NO_FILL = new LoadAdError("No fill");

    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
