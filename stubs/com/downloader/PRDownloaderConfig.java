// Stand-in for PRDownloader (not served): a small downloader that fetches the URL over HTTP with OkHttp
// into dirPath/fileName and calls start, progress and complete/error on the main thread.
package com.downloader;

/** Nothing here reads the options, so the builder keeps none. */
public class PRDownloaderConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setDatabaseEnabled(boolean value) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
