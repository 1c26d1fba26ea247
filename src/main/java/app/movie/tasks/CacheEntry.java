/*
 * Holds a bitmap paired with a long timestamp, both fixed when it is created.
 */
package app.movie.tasks;

import android.graphics.Bitmap;

public final class CacheEntry {
    public final Bitmap bitmap;
    public final long timestamp;

    public CacheEntry(final long timestamp, final Bitmap bitmap) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
