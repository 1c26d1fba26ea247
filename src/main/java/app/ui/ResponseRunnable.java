/*
 * Delivers a loaded history result to MainActivity when it still matches the current request, then
 * clears isLoading and renders the result's data and meta, with mode 1 passed as true.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiPayload;

public final class ResponseRunnable implements Runnable {
    public final MainActivity activity;
    public final String query;
    public final int count;
    public final int limit;
    public final ApiPayload result;
    public final int mode;
    public ResponseRunnable(MainActivity activity, String query, int count, int limit, ApiPayload result, int mode) { this.activity = activity; this.query = query; this.count = count; this.limit = limit; this.result = result; this.mode = mode; }
    @Override public final void run() {
        // A result whose count, limit and query no longer match is dropped, so isLoading stays set
        // for the newer request.
        if (!activity.matchesRequest(count, limit, query)) return;
        activity.isLoading = false;
        activity.renderHistory(result.data, result.meta, mode == 1);
    }
}
