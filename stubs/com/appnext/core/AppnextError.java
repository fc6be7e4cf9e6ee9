// Stand-in for the Appnext SDK (not served): no ad ever loads; every load reports its error.
package com.appnext.core;

import android.os.Handler;
import android.os.Looper;

public class AppnextError {
    public static final String NO_ADS = "No Ads";

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }

    /** Runs the stand-in's only answer, "no ads", on the main thread as the SDK does. */
    public static void postNoAds(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
