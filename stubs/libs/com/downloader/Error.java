// Stand-in for Error of com.mindorks.android:prdownloader (no registry here serves it): why a download failed.
package com.downloader;

public final class Error {
    private final String serverErrorMessage;

    Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    /** The body (or status text) of the server's error answer; null when the connection itself failed. */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
