/*
 * Static state read and written across screens, never instantiated; the four path methods each
 * return a fixed encoded string that the request code decodes.
 */
package com.mirato.editor;

/**
 * App-wide settings shared by the screens: the chosen video language, the interstitial click
 * counter and its limit, the ad modes, and the server paths, kept Base64-encoded (URL-safe, no
 * padding, no wrap) as their callers decode them.
 */
public class AppConfigFile {

    /** Value of the "langaugearray" preference; "" asks for every language. */
    public static String selectedLanguage = "";

    /** Video clicks since the last interstitial; an ad is tried once it passes adClickLimit. */
    public static int adClickCount = 0;
    /**
     * At 3, the first three clicks after a reset open the player directly and the fourth tries an
     * ad.
     */
    public static int adClickLimit = 3;

    public static int adMode = 0;
    public static int adType = 0;
    public static int appMode = 0;

    public static String mainjsonstatusvideo() {
        return "YXBpL3ZpZGVvbGlzdA";
    }

    public static String myadnative() {
        return "YXBpL215YWRuYXRpdmU";
    }

    public static String myads() {
        return "YXBpL215YWRz";
    }

    public static String downloadcountfunny() {
        return "YXBpL2Rvd25sb2FkY291bnQ";
    }
}
