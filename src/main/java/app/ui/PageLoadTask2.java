package app.ui;

import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one page of a list in the background and posts the result, or the error, back to the UI thread. */
public final class PageLoadTask2 implements Runnable {
    public final MainActivity activity;
    public final boolean useCache;
    public final int listId;
    public final int page;

    public PageLoadTask2(int listId, int page, MainActivity activity, boolean useCache) {
        this.activity = activity;
        this.useCache = useCache;
        this.listId = listId;
        this.page = page;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean useCache = this.useCache;
        int listId = this.listId;
        int page = this.page;
        try {
            ApiPayload response;
            // useCache selects apiClient3.fetchPage. Otherwise the lists API is called directly
            // with the same listId and page.
            if (useCache) {
                response = activity.apiClient3.fetchPage(listId, page);
            } else {
                response = ((ApiClient) activity.apiClient3.listsApi).fetchLists(listId, page);
            }
            // A null data body becomes an empty object, so the result task never receives a null
            // payload.
            JSONObject payload = response.data == null ? new JSONObject() : response.data;
            JSONArray items = MainActivity.itemsOf2(payload);
            // Missing pagination is passed on as null. A null meta throws here and ends in the
            // last catch.
            JSONObject pagination = response.meta.optJSONObject("pagination");
            activity.runOnUiThread(new ListLoadResult(activity, listId, useCache, payload, items, pagination));
        } catch (ApiResponseException apiException) {
            String errorMessage = activity.buildErrorMessage(apiException);
            activity.runOnUiThread(new ErrorRunnable(activity, errorMessage, 29));
        } catch (Exception exception) {
            activity.runOnUiThread(new ActionRunnable(activity, 17));
        }
    }
}
