// Stand-in for Google Mobile Ads (AdMob; not served at a version that links here): no ad ever loads; every load reports onAdFailedToLoad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/** Nothing here reads the options, so the builder keeps none. */
public class NativeAdOptions {
    public static class Builder {
        /**
         * The options are dropped here; the library keeps them for getVideoOptions.
         */
        public Builder setVideoOptions(VideoOptions value) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
