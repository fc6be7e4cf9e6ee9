// Stand-in for the Appnext SDK (not served): no ad ever loads; every load reports its error.
package com.appnext.ads.interstitial;

public class InterstitialConfig {
    public Boolean backButtonCanClose = Boolean.FALSE;

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }
}
