package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

/**
 * A Runnable whose run has no effect.
 */
public final class NoOpRunnable implements Runnable {
    public NoOpRunnable() {
    }

    @Override
    public final void run() {
        int styleCode = MainActivity.initMarker;
    }
}
