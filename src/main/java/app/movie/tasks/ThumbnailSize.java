/*
 * Three size levels, each carrying a byte count: 4, 8 and 12 MiB.
 */
package app.movie.tasks;

public enum ThumbnailSize {
    ICON(4L * 1024L * 1024L),
    POSTER(8L * 1024L * 1024L),
    WIDE(12L * 1024L * 1024L);

    public final long sizeBytes;

    ThumbnailSize(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }
}
