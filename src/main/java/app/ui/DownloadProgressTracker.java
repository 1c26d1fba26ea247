/*
 * Keeps the progress bookkeeping for one key of StableDownloadService and turns raw progress
 * callbacks into DownloadProgressUpdate records applied through DownloadUtils.updateItem. The
 * one-element arrays come in through the constructor, so their values persist across onProgress
 * calls and are shared with whoever created them. checkCanDownload and unregister take
 * service.lock.
 */
package app.ui;

import app.downloads.queue.DownloadItem;
import app.download.DownloadUtils;
import app.net.Protocol;

import net.dorrorel.movie.StableDownloadService;

/**
 * Tracks progress and state of one download in {@link StableDownloadService}.
 */
public final class DownloadProgressTracker {
    public final StableDownloadService service;
    public final String key;
    public final DownloadItem state;
    public final long[] lastBytes;
    public final long[] lastTime;
    public final long startOffset;
    public final long[] stallSince;
    public final boolean[] stallFlag;

    public DownloadProgressTracker(StableDownloadService service, String key, DownloadItem state, long[] lastBytes, long[] lastTime, long startOffset, long[] stallSince, boolean[] stallFlag) {
        this.service = service;
        this.key = key;
        this.state = state;
        this.lastBytes = lastBytes;
        this.lastTime = lastTime;
        this.startOffset = startOffset;
        this.stallSince = stallSince;
        this.stallFlag = stallFlag;
    }

    public final void unregister() {
        synchronized (service.lock) { service.activeDownloads.remove(key); }
    }

    /**
     * lastBytes[0] holds the previous call's time in milliseconds and lastTime[0] the previous
     * byte count. For example, 1,000,000 bytes before and 1,500,000 now, 500 ms apart, gives
     * 500,000 * 1000 / 500 = 1,000,000 bytes per second. elapsed is at least 1 so there is no
     * division by zero, and a first call or a shrinking count gives 0.
     */
    public final void onProgress(long totalBytes, long position, boolean forcePersist) {
        long currentTime = System.currentTimeMillis();
        long elapsed = Math.max(1L, currentTime - lastBytes[0]);
        long previousPosition = lastTime[0];
        long speedBytesPerSecond = previousPosition > 0 && totalBytes >= previousPosition ? ((totalBytes - previousPosition) * 1000L / elapsed) : 0L;
        lastTime[0] = totalBytes;
        lastBytes[0] = currentTime;
        if (forcePersist) { speedBytesPerSecond = 0L; }
        long downloadedSinceStart = Math.max(0L, totalBytes - startOffset);
        if (downloadedSinceStart > 0L && stallSince[0] == 0L) stallSince[0] = currentTime;
        // Fires at most once per tracker: after 2 MiB (2,097,152 bytes) past startOffset, or 10
        // seconds after the first byte past it. stallFlag then blocks repeats, and a true value
        // makes the update clear the item's error and retry fields.
        boolean shouldRetry = !stallFlag[0] && downloadedSinceStart > 0L && (downloadedSinceStart >= 2L * 1024L * 1024L || (stallSince[0] > 0L && currentTime - stallSince[0] >= 10_000L));
        if (shouldRetry) stallFlag[0] = true;
        // forcePersist is passed as the completed flag, so it marks the item completed, with speed
        // 0.
        DownloadProgressUpdate update = new DownloadProgressUpdate(totalBytes, position, speedBytesPerSecond, forcePersist, shouldRetry);
        DownloadUtils.updateItem(service, key, update); service.refreshState();
    }

    public final void reportRangeRestart(long partBytes) {
        DownloadStateUpdater updater = new DownloadStateUpdater(6);
        DownloadUtils.updateItem(service, key, updater);
        { DownloadUtils.logWarning(service, "stable_range_restart", null, "file=" + state.fileName + ", existing=" + partBytes); }
    }

    public final void reportResponse(int statusCode, long totalBytes, Protocol position) {
        String protocol = "file=" + state.fileName + ", code=" + statusCode + ", existing=" + totalBytes + ", protocol=" + position;
        DownloadUtils.logInfo(service, "stable_response", null, protocol);
    }

    public final void checkCanDownload() throws AppException {
        // Throws AppException if the service is stopped, this key was cancelled or
        // DownloadUtils.isRunning is false, and all three are read while holding service.lock.
        synchronized (service.lock) { if (service.stopped || service.cancelledKeys.contains(key) || !DownloadUtils.isRunning(service)) throw new AppException(); }
    }
}
