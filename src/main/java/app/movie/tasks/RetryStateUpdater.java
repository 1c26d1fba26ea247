/*
 * Queue listener that records a download error on an item and then either schedules another
 * attempt or marks the item failed once the count passes three.
 */
package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

import net.dorrorel.movie.StableDownloadService;

public final class RetryStateUpdater implements QueueListener {

    public final StableDownloadService service;
    public final String key;
    public final long delay;

    public RetryStateUpdater(StableDownloadService service, String key, long delay) {
        this.service = service;
        this.key = key;
        this.delay = delay;
    }

    @Override
    public final void apply(DownloadItem item) {
        String error = this.key;
        // A negative count is treated as zero before one is added. A count of 4 marks the item
        // failed and leaves its stored retryAttempts unchanged.
        int retryAttempts = Math.max(0, item.retryAttempts) + 1;
        if (retryAttempts > 3) {
            item.status = "failed";
            item.speedBytesPerSecond = 0L;
            item.error = error;
            item.retryAvailableAt = 0L;
        } else {
            long[] delays = StableDownloadService.retryDelaysMs;
            // Attempt n reads delays[n-1], clamped to the last entry; for example, attempt 2 reads
            // index 1. retryAvailableAt is that entry plus the delay field.
            long nextAvailableDelay = delays[Math.max(0, Math.min(delays.length - 1, retryAttempts - 1))];
            item.status = "retry_wait";
            item.speedBytesPerSecond = 0L;
            item.error = error;
            item.retryAttempts = retryAttempts;
            item.retryAvailableAt = nextAvailableDelay + delay;
        }
    }
}
