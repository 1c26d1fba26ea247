/*
 * Holds the mutable state of one queued download: its location, link data, status, byte counts and
 * retry timing. copyOf gives an independent copy, and progressPercent turns the byte counts into a
 * whole percentage.
 */
package app.downloads.queue;

import androidx.annotation.NonNull;

public final class DownloadItem
        implements Cloneable {
    public String fileName;
    public long retryAvailableAt;
    public String label;
    public String status;
    public String relativeDir;
    public String linkId;
    public String url;
    public boolean userPaused;
    public boolean secureLink;
    public String refreshEndpoint;
    public int eventMemberId;
    public String error;
    public long downloadedBytes;
    public long totalBytes;
    public long verifiedFileTime;
    public String resourceKey = "";
    public String id;
    public String validator = "";
    public int postId;
    public long speedBytesPerSecond;
    public int retryAttempts;
    public long updatedAt;
    public long createdAt;

    @NonNull
    public static DownloadItem copyOf(@NonNull final DownloadItem item) {
        try {
            return (DownloadItem) item.clone();
        } catch (final CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    /**
     * Uses integer division clamped to 0..100. For example, 50 of 200 bytes gives 25, and 300 of
     * 200 gives 150, clamped to 100. With no known total, a "completed" item reports 100 and any
     * other status reports 0.
     */
    public final int progressPercent() {
        final long safeTotal = totalBytes;
        if (safeTotal <= 0L) {
            return "completed".equals(status) ? 100 : 0;
        }
        final long safeDownloaded = downloadedBytes;
        return (int) Math.max(0L, Math.min(100L, safeDownloaded * 100L / safeTotal));
    }

}
