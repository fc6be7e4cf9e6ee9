// Stand-in for Google Mobile Ads (AdMob; not served at a version that links here): no ad ever loads; every load reports onAdFailedToLoad.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
