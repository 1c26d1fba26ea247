/*
 * Records a failed download attempt on a DownloadItem. Up to three attempts, the item moves to
 * retry_wait with a delay taken from StableDownloadService.RETRY_DELAYS, counted from the given
 * base time. The fourth failure marks it failed. The error text is stored in both cases.
 */
package app.ui;

import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class RetryStateUpdater implements QueueListener {
    public final StableDownloadService service;
    public final String error;
    public final long baseTime;

    public RetryStateUpdater(StableDownloadService stableDownloadService, String error, long baseTime) {
        this.service = stableDownloadService;
        this.error = error;
        this.baseTime = baseTime;
    }

    @Override // app.download.ItemCallback
    public final void apply(DownloadItem downloadItem) {
        long[] retryDelays = StableDownloadService.RETRY_DELAYS;
        StableDownloadService stableDownloadService = this.service;
        stableDownloadService.getClass();
        // This is the attempt number being recorded; a negative count is treated as 0, so it
        // starts at 1.
        int max = Math.max(0, downloadItem.retryAttempts) + 1;
        String error = this.error;
        // On failure, retryAttempts is left at its previous value.
        if (max > 3) {
            downloadItem.status = "failed";
            downloadItem.speedBytesPerSecond = 0L;
            downloadItem.error = error;
            downloadItem.retryAvailableAt = 0L;
            return;
        }
        // Attempts 1, 2 and 3 use delay indexes 0, 1 and 2. Example: attempt 2 with baseTime 10000
        // and RETRY_DELAYS[1] of 5000 makes the item due at 15000.
        long delay = StableDownloadService.RETRY_DELAYS[Math.max(0, Math.min(2, max - 1))];
        downloadItem.status = "retry_wait";
        downloadItem.speedBytesPerSecond = 0L;
        downloadItem.error = error;
        downloadItem.retryAttempts = max;
        downloadItem.retryAvailableAt = this.baseTime + delay;
    }
}
