package app.ui;

import app.download.DownloadItem;
import app.download.ItemCallback;

/**
 * Updates {@link DownloadItem} length, bytes, speed and status.
 */
public final class DownloadProgressUpdate implements ItemCallback {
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
    public final void applyTo(DownloadItem item) {
        // A negative position is stored as 0.
        item.transferredBytes = Math.max(0L, position);
        // The known length never shrinks, so a size of 0 or less keeps the current value.
        item.fileBytes = Math.max(item.fileBytes, size);
        item.speedBytes = speed;
        item.state = completed ? "completed" : "downloading";
        // When resetRetry is set, the error text, retry count and next retry time are cleared
        // together.
        if (resetRetry) { item.errorText = ""; item.retryCount = 0; item.nextRetryAt = 0L; }
    }
}
