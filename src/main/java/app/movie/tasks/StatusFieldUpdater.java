/*
 * Queue update that applies one of two field sets to a DownloadItem, chosen by kind. Kind 0 stores
 * the two strings as validator and resourceKey and zeroes verifiedFileTime, downloadedBytes and
 * totalBytes. Any other kind stores them as status and error and zeroes speedBytesPerSecond.
 */
package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class StatusFieldUpdater implements QueueListener {
    public final int kind;

    public final String newSubtitleValue;

    public final String newTitleValue;

    public StatusFieldUpdater(int kind, String firstValue, String secondValue) {
        this.kind = kind;
        this.newTitleValue = firstValue;
        this.newSubtitleValue = secondValue;
    }

    @Override
    public final void apply(DownloadItem downloadItem) {
        switch (this.kind) {
            case 0:
                downloadItem.validator = this.newTitleValue;
                downloadItem.resourceKey = this.newSubtitleValue;
                downloadItem.verifiedFileTime = 0L;
                downloadItem.downloadedBytes = 0L;
                downloadItem.totalBytes = 0L;
                break;
            default:
                downloadItem.status = this.newTitleValue;
                downloadItem.speedBytesPerSecond = 0L;
                downloadItem.error = this.newSubtitleValue;
                break;
        }
    }
}
