/*
 * Holds one static exit hook; the private constructor keeps it from being instantiated.
 */
package com.mirato.editor;

import cn.jzvd.Jzvd;

/**
 * Work done as the user leaves the app from the home screen.
 */
public class ExitHelper {
    private ExitHelper() {
    }

    /** Stops and frees whatever video player is still open. */
    public static void onAppExit() {
        Jzvd.releaseAllVideos();
    }
}
