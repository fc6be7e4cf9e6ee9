// Stand-in for Google Mobile Ads (AdMob; not served at a version that links here): no ad ever loads; every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

/** Nothing here reads the options, so the builder keeps none. */
public class VideoOptions {
    public static class Builder {
        /**
         * The value is dropped here; the library keeps it for getStartMuted.
         */
        public Builder setStartMuted(boolean value) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
