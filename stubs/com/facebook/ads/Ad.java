// Stand-in for the Facebook Audience Network SDK (not served): no ad ever loads; every load reports onError.
package com.facebook.ads;

public interface Ad {
}
