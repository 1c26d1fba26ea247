/*
 * Turns a CancelableRequest into a Runnable; building may throw IOException or JSONException,
 * which the caller must handle.
 */
package app.movie.tasks;

import java.io.IOException;

import org.json.JSONException;

public interface TaskFactory {
    Runnable createTask(CancelableRequest request) throws IOException, JSONException;
}
