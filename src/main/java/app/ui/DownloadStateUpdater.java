/*
 * Changes the status and progress fields of a download queue item, acting as a QueueListener whose
 * change is fixed by the action code given at construction. Statuses are plain strings: the resume
 * actions put items back to "queued", and three codes mark items "paused". Only error, speed,
 * retry and byte fields are touched, always on the item passed in.
 */
package app.ui;

import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class DownloadStateUpdater implements QueueListener {
    public final int action;

    public DownloadStateUpdater(int action) {
        this.action = action;
    }

    @Override
    public void apply(DownloadItem item) {
        switch (this.action) {
            case 0: {
                // Only failed, retry-waiting, network-waiting or paused items return to "queued",
                // with error, speed and both retry fields reset; any other status is left as it
                // is.
                if ("failed".equals(item.status) || "retry_wait".equals(item.status) || "waiting_network".equals(item.status) || "paused".equals(item.status)) {
                    item.status = "queued";
                    item.error = "";
                    item.speedBytesPerSecond = 0;
                    item.retryAttempts = 0;
                    item.retryAvailableAt = 0;
                    return;
                }
                return;
            }
            case 1: {
                long[] retryDelays = StableDownloadService.retryDelays;
                // Sets "downloading" whatever the current status, clearing error and speed but
                // keeping the retry fields.
                item.status = "downloading";
                item.error = "";
                item.speedBytesPerSecond = 0;
                return;
            }
            case 2: {
                long[] retryDelays = StableDownloadService.retryDelays;
                // Only network-waiting items are requeued; unlike case 0, the error text and
                // retryAttempts are kept.
                if ("waiting_network".equals(item.status)) {
                    item.status = "queued";
                    item.speedBytesPerSecond = 0;
                    item.retryAvailableAt = 0;
                    return;
                }
                return;
            }
            case 3: {
                long[] retryDelays = StableDownloadService.retryDelays;
                // Cases 3, 4 and 5 make the same change: any status becomes "paused" with speed
                // and error cleared, and retry fields kept.
                item.status = "paused";
                item.speedBytesPerSecond = 0;
                item.error = "";
                return;
            }
            case 4: {
                long[] retryDelays = StableDownloadService.retryDelays;
                item.status = "paused";
                item.speedBytesPerSecond = 0;
                item.error = "";
                return;
            }
            case 5: {
                long[] retryDelays = StableDownloadService.retryDelays;
                item.status = "paused";
                item.speedBytesPerSecond = 0;
                item.error = "";
                return;
            }
            default:
                // Any other action code resets progress to zero bytes and leaves the status
                // unchanged.
                item.downloadedBytes = 0;
                item.speedBytesPerSecond = 0;
                return;
        }
    }
}
