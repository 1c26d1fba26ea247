/*
 * Applies a state change to a queued DownloadItem, chosen by the action code. Action 0 moves an
 * item that is in retry_wait back to queued once its retry time has passed, and sets the first
 * element of a boolean holder array so the caller can tell that something changed. Any other
 * action marks the item completed and uses the File payload to fill in the byte counts.
 */
package app.ui;

import java.io.File;
import java.io.Serializable;

import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class DownloadStateUpdater2 implements QueueListener {
    public final int action;
    public final Serializable payload;

    public DownloadStateUpdater2(Serializable serializable, int action) {
        this.action = action;
        this.payload = serializable;
    }

    @Override 
    public final void apply(DownloadItem downloadItem) {
        Serializable serializable = this.payload;
        switch (this.action) {
            case 0: {
                long[] retryDelays = StableDownloadService.RETRY_DELAYS;
                // A negative retryAvailableAt counts as 0, so such an item is always due. The
                // holder flag is only ever set here, never cleared.
                if ("retry_wait".equals(downloadItem.status) && Math.max(0L, downloadItem.retryAvailableAt) <= System.currentTimeMillis()) {
                    downloadItem.status = "queued";
                    downloadItem.speedBytesPerSecond = 0L;
                    downloadItem.retryAvailableAt = 0L;
                    ((boolean[]) serializable)[0] = true;
                    return;
                }
                return;
            }
            default: {
                long[] retryDelays = StableDownloadService.RETRY_DELAYS;
                downloadItem.status = "completed";
                downloadItem.speedBytesPerSecond = 0L;
                long totalBytes = downloadItem.totalBytes;
                File file = (File) serializable;
                // Example: with totalBytes 0 and a file length of 500, both counts become 500.
                // With totalBytes 800 and a file length of 500, both stay 800.
                downloadItem.downloadedBytes = Math.max(0L, totalBytes <= 0 ? file.length() : totalBytes);
                downloadItem.totalBytes = Math.max(downloadItem.totalBytes, file.length());
                downloadItem.error = "";
                downloadItem.retryAttempts = 0;
                downloadItem.retryAvailableAt = 0L;
                return;
            }
        }
    }
}
