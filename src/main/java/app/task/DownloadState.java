package app.task;

/**
 * The APK update's state as ApkUpdater reports it: status "" (no update), "waiting", "running",
 * "ready" or "failed", the message shown with it, and the bytes downloaded of the total (-1 when
 * the total is unknown).
 */
public final class DownloadState {
    public final String status;
    public final String message;
    public final long downloadedBytes;
    public final long totalBytes;

    public DownloadState(String status, String message, long downloadedBytes, long totalBytes) {
        this.status = status;
        this.message = message;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
