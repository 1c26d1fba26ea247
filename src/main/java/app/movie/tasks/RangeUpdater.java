/*
 * Queue update that overwrites a DownloadItem's downloadedBytes and totalBytes with the two values
 * captured at construction. The values are set as given, without being compared with or added to
 * the item's old values.
 */
package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class RangeUpdater implements QueueListener {
    public final long newDownloadedBytes;

    public final long newTotalBytes;

    public RangeUpdater(long downloadedBytes, long totalBytes) {
        this.newDownloadedBytes = downloadedBytes;
        this.newTotalBytes = totalBytes;
    }

    @Override
    public final void apply(DownloadItem downloadItem) {
        downloadItem.downloadedBytes = this.newDownloadedBytes;
        downloadItem.totalBytes = this.newTotalBytes;
    }
}
