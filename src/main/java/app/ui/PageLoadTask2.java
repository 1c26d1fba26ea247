package app.ui;

import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one page in the background and posts the result, or the error, back to the UI thread. */
public final class PageLoadTask2 implements Runnable {
    public final MainActivity activity;
    public final boolean useCache;
    public final int page;
    public final int perPage;

    public PageLoadTask2(int page, int perPage, MainActivity activity, boolean useCache) {
        this.activity = activity;
        this.useCache = useCache;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean useCache = this.useCache;
        int page = this.page;
        int perPage = this.perPage;
        try {
            ApiPayload response;
            // useCache selects apiClient3.fetchPage. Otherwise the lists API is called directly
            // with the same page and perPage.
            if (useCache) {
                response = activity.apiClient3.fetchPage(page, perPage);
            } else {
                response = ((ApiClient) activity.apiClient3.listsApi).fetchLists(page, perPage);
            }
            // A null data body becomes an empty object, so the result task never receives a null
            // payload.
            JSONObject payload = response.data == null ? new JSONObject() : response.data;
            JSONArray items = MainActivity.itemsOf2(payload);
            // Missing pagination is passed on as null. A null meta throws here and ends in the
            // last catch.
            JSONObject pagination = response.meta.optJSONObject("pagination");
            activity.runOnUiThread(new ListLoadResult(activity, page, useCache, payload, items, pagination));
        } catch (ApiResponseException apiException) {
            String errorMessage = activity.buildErrorMessage(apiException);
            activity.runOnUiThread(new ErrorRunnable(activity, errorMessage, 29));
        } catch (Exception exception) {
            activity.runOnUiThread(new ActionRunnable(activity, 17));
        }
    }
}
