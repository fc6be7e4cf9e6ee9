// Stand-in for PRDownloader (not served): a small downloader that fetches the URL over HTTP with OkHttp
// into dirPath/fileName and calls start, progress and complete/error on the main thread.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
