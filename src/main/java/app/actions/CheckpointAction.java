package app.actions;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

/**
 * Edits a stored download item before it is started again from its row (DownloadClickListener): a single start
 * outside queue mode, or a retry of a failed item that the queue then picks up.
 */
public final class CheckpointAction implements QueueListener {
    public final int kind;

    public CheckpointAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void apply(DownloadItem item) {
        switch (kind) {
            default:
                // Kind 11: the item goes back to the queue as a fresh attempt; a user pause no longer holds it back,
                // and the earlier error and retry schedule are dropped.
                item.status = "queued";
                item.userPaused = false;
                item.error = "";
                item.speedBytesPerSecond = 0L;
                item.retryAttempts = 0;
                item.retryAvailableAt = 0L;
                return;
        }
    }
}
