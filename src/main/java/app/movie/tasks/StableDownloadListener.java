/*
 * Receives callbacks from one download attempt run by StableDownloadService and mirrors them into
 * the service and DownloadQueueStore. It registers in-flight calls and active connections, checks
 * for stop or cancellation, and writes progress, checkpoints, validators and failures to the
 * stored item. It also refreshes the notification. Per-attempt counters live in one-element
 * arrays, so their values persist across callbacks and are shared with whoever holds the same
 * arrays. Store writes lock on DownloadQueueStore.class, service maps lock on service.lock, and
 * the connection set locks on tracker.
 */
package app.movie.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import common.CheckpointAction;

import app.download.DownloadListener;
import app.download.DownloadPhase;
import app.download.ResumeFailure;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;

import okhttp3.Call;

public final class StableDownloadListener implements DownloadListener, ProbeCallback {

    public final StableDownloadService service;
    public final String downloadId;
    public final SampleTable tracker;
    public final DownloadItem info;
    public final long attempt;
    /**
     * The one-slot holders keep the last sample time in ms, bytes at that sample, the time new
     * data first appeared, and whether the single checkpoint has happened.
     */
    public final long[] lastSampleTime;
    public final long[] lastBytes;
    /**
     * This is subtracted from reported progress to measure new data in this attempt.
     */
    public final long baseBytes;
    public final long[] firstProgressTime;
    public final boolean[] checkpointed;
    public final File file;

    public StableDownloadListener(
            StableDownloadService service,
            String downloadId,
            SampleTable tracker,
            DownloadItem info,
            long attempt,
            long[] lastSampleTime,
            long[] lastBytes,
            long baseBytes,
            long[] firstProgressTime,
            boolean[] checkpointed,
            File file) {

        this.service = service;
        this.downloadId = downloadId;
        this.tracker = tracker;
        this.info = info;
        this.attempt = attempt;
        this.lastSampleTime = lastSampleTime;
        this.lastBytes = lastBytes;
        this.baseBytes = baseBytes;
        this.firstProgressTime = firstProgressTime;
        this.checkpointed = checkpointed;
        this.file = file;
    }

    public final void onStart(Call task) {
        // The call is recorded against this download's id under service.lock, and onFinish removes
        // it.
        synchronized (service.lock) {
            service.activeTasks.put(
                    task,
                    downloadId
            );
        }
    }

    public final void onFinish(Call task) {
        synchronized (service.lock) {
            service.activeTasks.remove(task);
        }
    }

    public final void throwIfCancelled() {
        try {
            synchronized (service.lock) {
                // This throws when the service is stopping, this id was cancelled or the queue
                // isn't running; the catch passes the PlainException on unchanged through
                // sneakyThrow.
                if (service.stopping ||
                        service.cancelledIds.contains(downloadId) ||
                        !DownloadQueueStore.isRunning(service)) {
                    throw new PlainException();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void checkpointBeforeReplace() throws IOException {
        synchronized (DownloadQueueStore.class) {
            try {
                if (DownloadQueueStore.getItem(service, downloadId) == null) {
                    // This is thrown inside the try, but only RuntimeExceptions are caught and
                    // wrapped, so this IOException leaves unchanged.
                    throw new IOException("Download no longer exists");
                }
                DownloadQueueStore.updateItem(
                        service,
                        downloadId,
                        new CheckpointAction(22)
                );
            } catch (RuntimeException exception) {
                throw new IOException(
                        "Cannot checkpoint download before replacing file",
                        exception
                );
            }
        }
    }

    public final void updateProgress(long downloadedBytes, long totalBytes) {
        DownloadQueueStore.updateItem(
                service,
                downloadId,
                new RangeUpdater(downloadedBytes, totalBytes)
        );
    }

    public final void addActiveConnection(Call task) {
        int peakBefore;
        int peakAfter;

        synchronized (tracker) {
            ((HashSet) tracker.connections).add(task);
            ((HashSet) tracker.connections).removeIf(new ConnectionFilter(0));
            peakBefore = tracker.peakConnections;
            peakAfter = ((HashSet) tracker.connections).size();
            if (peakAfter > peakBefore) {
                tracker.peakConnections = peakAfter;
            }
            else peakAfter = 0;
        }

        if (peakAfter > 0) {
            DownloadLog.logProgress(
                    service,
                    "stable_connection_peak",
                    info.id,
                    attempt,
                    peakAfter,
                    tracker.connectionLimit
            );
        }
    }

    public final void removeActiveConnection(Call task) {
        synchronized (tracker) {
            ((HashSet) tracker.connections).remove(task);
        }
    }

    public final void onProgress(long downloadedBytes, long totalBytes, boolean finished) {
        long now = System.currentTimeMillis();
        // A floor of 1 ms avoids division by zero when two samples land in the same millisecond.
        long elapsed = Math.max(1L, now - lastSampleTime[0]);
        long previous = lastBytes[0];
        // Bytes per second since the last sample: going from 1,000,000 to 1,500,000 in 250 ms
        // gives 2,000,000. The first sample (previous 0) or a drop in bytes gives 0.
        long speed = previous > 0L && downloadedBytes >= previous
                ? (downloadedBytes - previous) * 1000L / elapsed
                : 0L;
        lastBytes[0] = downloadedBytes;
        lastSampleTime[0] = now;
        if (finished) {
            speed = 0L;
        }

        long deltaBytes = Math.max(0L, downloadedBytes - baseBytes);
        // Only the first appearance of new data starts the 10 s checkpoint clock.
        if (deltaBytes > 0L && firstProgressTime[0] == 0L) {
            firstProgressTime[0] = now;
        }

        // Checkpoint once, after 2 MiB of new data or 10 s since the first new data
        boolean checkpoint = !checkpointed[0] && deltaBytes > 0L && (
                deltaBytes >= (2L * 1024L * 1024L) ||
                        (firstProgressTime[0] > 0L && now - firstProgressTime[0] >= 10_000L));

        if (checkpoint) {
            // Setting the holder makes the checkpoint happen once for as long as these arrays are
            // reused.
            checkpointed[0] = true;
        }

        boolean forceWrite = finished || checkpoint;

        synchronized (DownloadQueueStore.class) {
            SQLiteDatabase database = DownloadQueueStore.openDatabase(service);
            DownloadItem current = (DownloadItem) DownloadQueueStore.itemsById.get(downloadId);
            // Only a cached item that is still downloading is updated, so a status changed
            // elsewhere is not overwritten back to downloading.
            if (current != null && "downloading".equals(current.status)) {
                // A copy is edited and then cached, leaving the previous cached object untouched.
                DownloadItem item = DownloadItem.copyOf(current);
                item.downloadedBytes = Math.max(0L, downloadedBytes);
                item.totalBytes = totalBytes;
                item.speedBytesPerSecond = speed;
                item.status = "downloading";
                // The file time is recorded only when finished; otherwise it is cleared to 0.
                item.verifiedFileTime = finished ? file.lastModified() : 0L;
                if (checkpoint) {
                    item.error = "";
                    item.retryAttempts = 0;
                    item.retryAvailableAt = 0L;
                }
                // Persist at most every 3 s unless finished or checkpointing
                long nowElapsed = SystemClock.elapsedRealtime();
                // resolvedLinks holds the last write time per id; the -3000 default makes the
                // first check elapsedRealtime + 3000, which is at least 3000, so the first update
                // always writes.
                if (forceWrite || nowElapsed - (Long) DownloadQueueStore.resolvedLinks.getOrDefault(downloadId, -3000L) >= 3000L) {
                    DownloadQueueStore.updateItemRow(database, item);
                    DownloadQueueStore.resolvedLinks.put(downloadId, nowElapsed);
                }
                // The cache always gets the newest values, even when the row write is skipped.
                DownloadQueueStore.cacheItem(item);
            }
        }

        // Refresh the notification at most once per second
        long elapsedRealtime = SystemClock.elapsedRealtime();
        synchronized (service.lock) {
            if (elapsedRealtime - service.lastNotificationTime < 1000L) {
                return;
            }
            service.lastNotificationTime = elapsedRealtime;
        }
        // updateNotification runs after service.lock is released; only the timestamp check is
        // locked.
        service.updateNotification();
    }

    public final void registerRequest(DownloadPhase phase, long byte0, long byte1) {
        // Any earlier snapshot for this id is replaced with the latest phase and the two byte
        // positions.
        StableDownloadService.requestRanges.put(
                downloadId,
                new PositionSnapshot(
                        phase,
                        byte0,
                        byte1
                )
        );
    }

    public final void saveValidators(String validator, String resourceKey) {
        DownloadQueueStore.updateItem(
                service,
                downloadId,
                new StatusFieldUpdater(0, validator, resourceKey)
        );
    }

    public final void markFailed(String code, String message) {
        DownloadQueueStore.updateItem(
                service,
                downloadId,
                new FieldUpdater(0, code, message)
        );
    }

    public final void onFailure(ResumeFailure reason) {
        logSingleStreamStop(reason);
    }

    public final void logSingleStreamStop(ResumeFailure reason) {
        String id = info.id;
        // The id passes through DownloadLog.hashId and is logged with the attempt, the connection
        // limit and the failure name.
        String message = "id=" + DownloadLog.hashId(id)
                + ", attempt=" + attempt
                + ", limit=" + tracker.connectionLimit
                + ", reason=" + reason.name();
        DownloadLog.writeLog(service, "INFO", "stable_single_stream", message);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // This always throws; the RuntimeException return type lets callers write throw
        // sneakyThrow(...) so the compiler sees an exit.
        throw (T) thrown;
    }
}
