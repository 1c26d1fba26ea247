/*
 * Mutable record of one download: its source, target name and folder, status text, byte counters,
 * retry data and timestamps. getProgressPercent turns the byte counters into a whole percentage.
 */
package app.download;

public final class DownloadItem {
    public String id;
    public String url;
    public String fileName;
    public String fileType;
    public String relativeDir;
    public String linkId;
    public String refreshEndpoint;
    public String status;
    public String error;
    public boolean secureLink;
    public int postId;
    public long downloadedBytes;
    public long totalBytes;
    public long speedBytesPerSecond;
    public int retryAttempts;
    public long retryAvailableAt;
    public long createdAt;
    public long updatedAt;

    public int getProgressPercent() {
        // When the total size is unknown (zero or negative), progress is reported as 100 only for
        // the status "completed", otherwise 0.
        if (totalBytes <= 0) return "completed".equals(status) ? 100 : 0;
        // Integer division truncates and the result is clamped, e.g. 750 of 1000 bytes gives 75,
        // and 1200 of 1000 gives 100.
        return (int) Math.max(0, Math.min(100, (downloadedBytes * 100L) / totalBytes));
    }
}
