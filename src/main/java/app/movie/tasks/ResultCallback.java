/*
 * Single-method callback that hands one int result to its implementer.
 */
package app.movie.tasks;

public interface ResultCallback {
    public void onResult(int value);
}
