/*
 * Builds the task for one page of results: it blocks on the listener's fetchPage call for 24 items
 * using the request's query and cancellation signal, and returns an ActionTask4 with code 19 that
 * carries the data.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api2.ApiPayload;

public final class PaginationLoader implements TaskFactory {
    public final MainActivity activity;
    public final int page;
    public final boolean forceRefresh;
    public PaginationLoader(MainActivity activity, int page, boolean force) {
        this.activity = activity; this.page = page; this.forceRefresh = force;
    }
    @Override
    public final Runnable createTask(CancelableRequest request) {
        MainActivity activity = this.activity;
        int page = this.page;
        boolean force = this.forceRefresh;
        ApiPayload payload = request.listener.fetchPage(page, 24, force, (String) request.value, request.cancellationSignal);
        JSONObject data = payload.data;
        // The pagination object from the response meta is copied into the data, so the follow-up
        // task sees the page info next to the items.
        MainActivity.putIfNotNull("pagination", data, payload.meta.optJSONObject("pagination"));
        return new ActionTask4(activity, data, 19);
    }
}
