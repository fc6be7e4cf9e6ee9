// Stand-in for PRDownloader (not served): a small downloader that fetches the URL over HTTP with OkHttp
// into dirPath/fileName and calls start, progress and complete/error on the main thread.
package com.downloader;

public class PRDownloaderConfig {
    final boolean databaseEnabled;

    PRDownloaderConfig(Builder builder) {
        databaseEnabled = builder.databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
