package app.downloads.queue;

import java.util.ArrayList;

/**
 * The items read from the queue table in queue order, and whether any row was quarantined (or the legacy list was
 * unreadable) on the way.
 */
public final class QueueLoadResult {
    public final ArrayList<DownloadItem> items;
    public boolean consumed;

    public QueueLoadResult(int capacity) {
        this.items = new ArrayList<>(capacity);
    }

    public void add(DownloadItem item) {
        items.add(item);
    }
}
