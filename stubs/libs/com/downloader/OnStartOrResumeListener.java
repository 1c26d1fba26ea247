// Stand-in for OnStartOrResumeListener of com.mindorks.android:prdownloader (no registry here serves it).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
