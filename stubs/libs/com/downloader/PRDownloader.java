// Stand-in for PRDownloader of com.mindorks.android:prdownloader (no registry here serves it): the entry point,
// with the members the app calls. Downloads run as DownloadRequest describes.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    /** Keeps the config (timeouts, resume of partial files) for every later download. */
    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static PRDownloaderConfig getConfig() {
        return config;
    }
}
