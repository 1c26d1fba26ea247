package common;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.QueueListener;

/**
 * The checkpoint StableDownloadListener.checkpointBeforeReplace stores just before a finished side file is moved
 * over the download's file.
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
                // Kind 22: the stored validators describe the file about to be replaced, so they are dropped before the
                // move; if the app stops between the move and saveValidators, a resume does not trust the new file as
                // the old one. The new validators are saved once the move is done.
                item.validator = "";
                item.resourceKey = "";
                item.verifiedFileTime = 0L;
                return;
        }
    }
}
