/*
 * Queue listener that stops a download item and records the given error text on it: mode 0 marks
 * it failed, and any other mode marks it as waiting for network.
 */
package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class FailureStateUpdater implements QueueListener {

    public final int mode;

    public final String key;

    public FailureStateUpdater(int n, String str) {
        this.mode = n;
        this.key = str;
    }

    @Override
    public final void apply(DownloadItem item) {
        String error = this.key;
        switch (mode) {
            case 0:
                item.status = "failed";
                // Both branches zero the speed and the retry time, so neither state keeps a
                // pending retry or a stale speed.
                item.speedBytesPerSecond = 0L;

                item.error = error;
                item.retryAvailableAt = 0L;
                break;
            default:
                item.status = "waiting_network";
                item.speedBytesPerSecond = 0L;

                item.error = error;
                item.retryAvailableAt = 0L;
                break;
        }
    }
}
