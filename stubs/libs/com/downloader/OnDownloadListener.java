// Stand-in for OnDownloadListener of com.mindorks.android:prdownloader (no registry here serves it): called on
// the main thread when a download ends.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
