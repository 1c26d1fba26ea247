/*
 * Loads one page of list items off the UI thread and posts the outcome back with runOnUiThread. On
 * success it posts a ResultUpdateTask2 carrying the body, items and pagination. An
 * ApiResponseException posts a MainTask with the error text, and any other exception posts a
 * UiUpdateTask.
 */
package app.movie.tasks;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchPageRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean refresh;
    public final int page;
    public final int perPage;

    /**
     * The two ints reach the API call in constructor order; the scroll listener passes a list id
     * first and a page number second.
     */
    public FetchPageRunnable(int page, int perPage, MainActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean refresh = this.refresh;
        int page = this.page;
        int perPage = this.perPage;
        try {
            // refresh selects getOwnListItems instead of getListItems.
            ApiPayload payload = refresh ? activity.api.getOwnListItems(page, perPage) : activity.api.getListItems(page, perPage);
            // A null data field becomes an empty object, so extractItems is always given an
            // object.
            JSONObject body = payload.data == null ? new JSONObject() : payload.data;
            JSONArray items = MainActivity.extractItems(body);
            JSONObject pagination = payload.meta.optJSONObject("pagination");
            activity.runOnUiThread(new ResultUpdateTask2(activity, page, refresh, body, items, pagination));
        } catch (ApiResponseException exception) {
            String message = activity.errorMessage(exception);
            activity.runOnUiThread(new MainTask(28, message, activity));
        } catch (Exception exception) {
            activity.runOnUiThread(new UiUpdateTask(activity, 14));
        }
    }
}
