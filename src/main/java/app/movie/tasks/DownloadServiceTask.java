/*
 * Runs work for StableDownloadService, with mode selecting the job. Mode 0 resumes the queue after
 * a network change. Mode 1 retries the queue when woken. Any other mode shows a long toast about
 * the download queue and shuts the service down. Modes 0 and 1 do nothing when DownloadQueueStore
 * reports the queue is not running, and they log a warning instead of throwing when processing
 * fails.
 */
package app.movie.tasks;

import android.widget.Toast;

import java.util.Set;

import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadOutbox;
import app.downloads.queue.DownloadQueueStore;

import okhttp3.Call;

public final class DownloadServiceTask implements java.lang.Runnable {
    public final StableDownloadService service;
    public final int mode;

    public DownloadServiceTask(StableDownloadService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        StableDownloadService service_final = service;
        switch (mode) {
            case 0:
                // networkResumeTask is cleared under the service's monitor before anything else,
                // so another resume can be scheduled even if this run returns early or fails.
                synchronized (service_final) {
                    service_final.networkResumeTask = null;
                }
                try {
                    StableDownloadService own = service_final;
                    if (!DownloadQueueStore.isRunning(own)) return;
                    // When online, every in-flight call is cancelled. When offline, a network
                    // listener is registered instead. processQueue runs in both cases.
                    if (!own.isOffline()) {
                        StableDownloadService waiting = service_final;
                        final Object lock = waiting.lock;
                        // The iteration holds waiting.lock. The keySet is cast to Set<Call>
                        // because activeTasks is keyed by OkHttp calls.
                        synchronized (lock) {
                            for (Call task : (Set<Call>) waiting.activeTasks.keySet()) {
                                task.cancel();
                            }
                        }
                    } else DownloadOutbox.registerNetworkListener(service_final);
                    
                    service_final.processQueue();
                } catch (Exception notice) {
                    StableDownloadService warning = service_final;
                    DownloadLog.logWarning(warning, "stable_network_resume_failed");
                }
                return;
            case 1:
                StableDownloadService retry = service_final;
                try {
                    StableDownloadService own = service_final;
                    if (DownloadQueueStore.isRunning(own)) retry.processQueue();
                } catch (Exception ignored) {
                    DownloadLog.logWarning(retry, "stable_download_retry_wake_failed");
                }
                return;
            default:
                StableDownloadService stop = service_final;
                Toast.makeText(stop, 
                        "دسترسی به صف دانلود ممکن نشد. فضای آزاد حافظه را بررسی کنید و دوباره تلاش کنید.",
                        1).show();
                // Resources are released before the service leaves the foreground;
                // stopForeground(true) also removes its notification.
                stop.releaseResources();
                stop.stopForeground(true);
                stop.stopSelf();
        }
    }
}
