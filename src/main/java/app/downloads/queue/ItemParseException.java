package app.downloads.queue;

/**
 * A stored queue row that cannot become a DownloadItem; the message is the reason kept with the quarantined row
 * ("invalid_id", "invalid_url", …).
 */
public final class ItemParseException extends Exception {
    public ItemParseException(String reason) {
        super(reason);
    }
}
