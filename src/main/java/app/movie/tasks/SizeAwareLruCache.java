/*
 * Weighs LRU entries by mode: mode 0 uses the bitmap's allocated bytes, so maxSize is in bytes,
 * and any other mode uses JsonIntPair.number.
 */
package app.movie.tasks;

import android.util.LruCache;

public final class SizeAwareLruCache extends LruCache {

    public final int mode;

    public SizeAwareLruCache(int maxSize, int mode) {
        super(maxSize);
        this.mode = mode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final int sizeOf(Object key, Object value) {
        switch (this.mode) {
            case 0:
                // Entries of the wrong type make the casts throw ClassCastException.
                return this.sizeOf((String) key, (CacheEntry) value);
            case 1:
            default:
                return this.sizeOf((Long) key, (JsonIntPair) value);
        }
    }
    private int sizeOf(String str, CacheEntry cachedBitmap) {
        return cachedBitmap.bitmap.getAllocationByteCount();
    }
    private int sizeOf(Long txtSn, JsonIntPair jsonJSONObject) {
        return jsonJSONObject.number;
    }
}
