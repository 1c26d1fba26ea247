/*
 * Fetches one page of public lists and hands the result to the UI thread. The network call runs on
 * whatever thread runs this task. Success posts a PageLoadRunnable with the items and pagination.
 * An API error posts a UserListLoadTask with a built message, and any other exception posts a
 * UserListLoader with no message. The kind, status, append flag, request id and loader flag go
 * unchanged to every outcome.
 */
package app.ui;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;
import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadItemsTask implements Runnable {

    public final MainActivity activity;

    public final String kind;

    public final String status;

    public final int page;

    public final boolean append;

    public final int requestId;

    public final boolean showLoader;

    public LoadItemsTask(MainActivity activity, String kind, String status, int page, boolean append, int requestId, boolean showLoader) {
        this.activity = activity;
        this.kind = kind;
        this.status = status;
        this.page = page;
        this.append = append;
        this.requestId = requestId;
        this.showLoader = showLoader;
    }

    @Override
    public final void run() {
        try {
            ApiPayload publicLists = activity.api.getPublicLists(page, kind, status);
            JSONObject data = publicLists.data;
            // A null data object is swapped for an empty one, so itemsOf always receives a
            // non-null object.
            JSONArray items = MainActivity.itemsOf(data == null ? new JSONObject() : data);
            Pagination pagination = publicLists.getPagination();
            activity.runOnUiThread(new PageLoadRunnable(activity, kind, status, items, pagination, append, requestId, showLoader));
        } catch (ApiResponseException e) {
            String errorMessage = activity.buildErrorMessage(e);
            activity.runOnUiThread(new app.movie.tasks.UserListLoadTask(activity, kind, status, append, requestId, errorMessage, showLoader));
        } catch (Exception e) {
            activity.runOnUiThread(new UserListLoader(activity, kind, status, append, requestId, showLoader));
        }
    }
}
