/*
 * Applies one progress snapshot to a DownloadItem as a QueueListener.
 */
package app.ui;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

/**
 * Updates {@link DownloadItem} length, bytes, speed and status.
 */
public final class DownloadProgressUpdate implements QueueListener {
    public final long position;
    public final long size;
    public final long speed;
    public final boolean completed;
    public final boolean resetRetry;

    public DownloadProgressUpdate(long position, long size, long speed, boolean completed, boolean resetRetry) {
        this.position = position;
        this.size = size;
        this.speed = speed;
        this.completed = completed;
        this.resetRetry = resetRetry;
    }

    @Override
    public final void apply(DownloadItem item) {
        item.downloadedBytes = Math.max(0L, position);
        // The total only grows: an item at 500 with size 0 stays at 500, so a report with no known
        // length keeps the earlier one.
        item.totalBytes = Math.max(item.totalBytes, size);
        item.speedBytesPerSecond = speed;
        item.status = completed ? "completed" : "downloading";
        // Clears the error text, the attempt count and the next-retry time together.
        if (resetRetry) { item.error = ""; item.retryAttempts = 0; item.retryAvailableAt = 0L; }
    }
}
