// Stand-in for Google Mobile Ads (AdMob; not served at a version that links here): no ad ever loads; every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Accepts a load with no size or unit id set; the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
        AdListener.reportNoFill(adListener);
    }

    public void destroy() {
    }
}
