/*
 * Loads one page of a list through the activity's API client and hands the outcome to the UI
 * thread as one of three tasks. On success it posts a page task with items and pagination, on an
 * API error a task carrying a user message, and on any other failure a plain task. Every
 * constructor value is passed on unchanged to whichever task is posted, so the UI side knows which
 * list, page, refresh mode and retry count the result belongs to.
 */
package app.movie.tasks;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.Pagination;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FetchAndPostRunnable implements Runnable {
    public final MainActivity activity;
    public final String path;
    public final String name;
    public final int page;
    public final boolean refresh;
    public final int retries;
    public final boolean force;

    public FetchAndPostRunnable(MainActivity mainActivity, String path, String name, int page, boolean refresh,
            int retries, boolean force) {
        this.activity = mainActivity;
        this.path = path;
        this.name = name;
        this.page = page;
        this.refresh = refresh;
        this.retries = retries;
        this.force = force;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        String title = this.path;
        String title2 = this.name;
        int pageNumber = this.page;
        boolean refreshing = this.refresh;
        int retryCount = this.retries;
        boolean forced = this.force;

        try {
            ApiPayload internalResponse = mainActivity.api.fetchListPage(pageNumber, title, title2);
            JSONObject internalResponseData = internalResponse.data;
            // A response without data is treated as an empty object, so extractItems always
            // receives a non-null object.
            JSONObject list = internalResponseData != null ? internalResponseData : new JSONObject();
            JSONArray listItems = MainActivity.extractItems(list);
            Pagination pagination = internalResponse.getPagination();
            mainActivity.runOnUiThread(new PageLoadTask3(mainActivity, title, title2, listItems, pagination, refreshing, retryCount, forced));
        } catch (ApiResponseException titleError) {
            String errorText = mainActivity.errorMessage(titleError);
            mainActivity.runOnUiThread(new UserListLoadTask(mainActivity, title, title2, refreshing, retryCount, errorText, forced));
        }
        catch (Exception e)
        {
            mainActivity.runOnUiThread(new UserListRefreshTask(mainActivity, title, title2, refreshing, retryCount, forced));
        }
    }
}
