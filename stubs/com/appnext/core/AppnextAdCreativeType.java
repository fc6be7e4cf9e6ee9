// Stand-in for the Appnext SDK (not served): no ad ever loads; every load reports its error.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
