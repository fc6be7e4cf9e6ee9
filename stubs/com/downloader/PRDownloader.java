// Stand-in for PRDownloader (not served): a small downloader that fetches the URL over HTTP with OkHttp
// into dirPath/fileName and calls start, progress and complete/error on the main thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    private PRDownloader() {
    }

    /** The stand-in keeps no state between downloads, so there is nothing to set up. */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
