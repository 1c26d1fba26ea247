/*
 * Implements QueueListener as a fixed-value writer: the constructor captures a label, a source, an
 * offset and a length, and apply copies them onto a DownloadItem's validator, resource key,
 * downloaded-byte count and total-byte count, and sets its verified file time to zero.
 */
package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

public final class SourceConfigurer implements QueueListener {
    public final long length;
    public final String label;
    public final String source;
    public final long offset;

    public SourceConfigurer(String label, String source, long offset, long length) {
        this.label = label;
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    @Override // app.downloads.queue.QueueListener
    public final void apply(DownloadItem downloadItem) {
        downloadItem.validator = this.label;
        downloadItem.resourceKey = this.source;
        downloadItem.verifiedFileTime = 0L;
        downloadItem.downloadedBytes = this.offset;
        downloadItem.totalBytes = this.length;
    }
}
