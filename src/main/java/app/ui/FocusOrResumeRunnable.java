/*
 * Runs one of two deferred actions on an untyped target, and the target's class must match the
 * kind or the cast fails. Kind 0 moves focus to a TextView; any other kind resumes a download
 * service's queue and refreshes its notification.
 */
package app.ui;

import android.widget.TextView;

import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import net.dorrorel.movie.StableDownloadService;

public final class FocusOrResumeRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public FocusOrResumeRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TextView input = (TextView) this.target;
                input.requestFocus();
                return;
            }
            default: {
                long[] delays = StableDownloadService.retryDelays;
                StableDownloadService service = (StableDownloadService) this.target;
                service.getClass();
                try {
                    // The queue resumes only when the stored mode is "queue", the queue is marked
                    // running and the service still has items; otherwise nothing happens.
                    if (!"queue".equals(DownloadQueueStore.getMode(service)) || !DownloadQueueStore.isRunning(service) || !service.hasQueuedItems()) {
                        return;
                    }
                    service.resumeDownloads();
                    service.updateNotification();
                } catch (Exception e) {
                    // Errors are logged as a warning rather than rethrown, so a failed resume
                    // returns before the notification is updated.
                    DownloadLog.logWarning(service, "stable_network_resume_failed", null, "error=" + StableDownloadService.describeError(e));
                }
                return;
            }
        }
    }
}
