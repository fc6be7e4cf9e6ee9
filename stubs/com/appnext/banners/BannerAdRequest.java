// Stand-in for the Appnext SDK (not served): no ad ever loads; every load reports its error.
package com.appnext.banners;

public class BannerAdRequest {
}
