package app.downloads.queue;

/**
 * Counts of the queue: items not completed, items downloading, items failed.
 */
public final class OutboxStats {
    public final int pending;
    public final int downloading;
    public final int failed;

    public OutboxStats(int pending, int downloading, int failed) {
        this.pending = pending;
        this.downloading = downloading;
        this.failed = failed;
    }
}
