/*
 * A handle on one file that, when closed, lowers the file's open count in ImageCache and, once the
 * count reaches zero, removes the entry and deletes the file if deleteOnClose is set.
 */
package app.movie.tasks;

import java.io.File;
import java.util.HashMap;

/**
 * Reference-counted handle. Counts live in ImageCache.openCounts and change only under
 * ImageCache.LOCK.
 */
public final class TempFileHandle implements AutoCloseable {
    public final boolean locked;
    public final File file;
    public final long lastModified;
    public final boolean deleteOnClose;

    public TempFileHandle(File file, boolean locked, boolean deleteOnClose) {
        this.file = file;
        this.locked = locked;
        this.deleteOnClose = deleteOnClose;
        // The modification time is read once, when the handle is created.
        this.lastModified = file.lastModified();
    }

    @Override
    public final void close() {
        synchronized (ImageCache.LOCK) {
            HashMap hashmap_local = ImageCache.openCounts;
            // A file with no entry is treated as count 1, so its close drops to 0. Example: a
            // stored count of 2 becomes 1; a count of 1 removes the entry.
            int count_left = ((Integer) hashmap_local.getOrDefault(this.file, 1)).intValue() - 1;
            if (count_left > 0) {
                hashmap_local.put(this.file, count_left);
            } else {
                hashmap_local.remove(this.file);
                if (this.deleteOnClose) {
                    this.file.delete();
                }
            }
        }
    }
}
