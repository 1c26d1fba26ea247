/*
 * Immutable record pairing a download phase with two long bounds, startMs and endMs.
 */
package app.movie.tasks;

import app.download.DownloadPhase;

public final class PositionSnapshot {
    public final DownloadPhase range;
    public final long startMs;
    public final long endMs;

    public PositionSnapshot(DownloadPhase range, long startMs, long endMs) {
        this.range = range;
        this.startMs = startMs;
        this.endMs = endMs;
    }
}
