/*
 * An empty Runnable: calling run does nothing.
 */
package app.movie.tasks;

public final class NoOpRunnable implements Runnable {
    public NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
