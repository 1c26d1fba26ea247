package app.movie.tasks;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

/**
 * Kind 0 marks a download failed: the speed is zeroed, no retry time is left, and the error keeps
 * the failure code ahead of its message ("disk_full: ..."), or whichever of the two is non-empty.
 */
public final class FieldUpdater implements QueueListener {
    public final int kind;
    public final String code;
    public final String message;

    public FieldUpdater(int kind, String code, String message) {
        this.kind = kind;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void apply(DownloadItem item) {
        String code = this.code;
        String message = this.message;
        switch (this.kind) {
            case 0:
            default:
                item.status = "failed";
                item.speedBytesPerSecond = 0L;
                item.error = code.isEmpty() ? message : message.isEmpty() ? code : code + ": " + message;
                item.retryAvailableAt = 0L;
                break;
        }
    }
}
