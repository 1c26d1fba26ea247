/*
 * QueueListener that parks a queued item after a problem: kind 0 marks it failed, and any other
 * kind marks it waiting_network. Both paths zero the speed, store the reason as the error text and
 * reset retryAvailableAt to 0.
 */
package app.ui;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class DownloadStatusUpdate implements QueueListener {
    public final int kind;
    public final String reason;

    public DownloadStatusUpdate(int i, String str) {
        this.kind = i;
        this.reason = str;
    }

    @Override // app.download.ItemCallback
    public final void apply(DownloadItem downloadItem) {
        String str = this.reason;
        switch (this.kind) {
            case 0:
                downloadItem.status = "failed";
                downloadItem.speedBytesPerSecond = 0L;
                downloadItem.error = str;
                downloadItem.retryAvailableAt = 0L;
                return;
            default:
                downloadItem.status = "waiting_network";
                downloadItem.speedBytesPerSecond = 0L;
                downloadItem.error = str;
                downloadItem.retryAvailableAt = 0L;
                return;
        }
    }
}
