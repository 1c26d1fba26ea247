package app.downloads.queue;

/**
 * One row of the download_events outbox as DownloadOutbox sends it.
 */
public final class OutboxEvent {
    public long seq;
    public String linkId;
    public String body;
    public boolean critical;
    public int attempt;
}
