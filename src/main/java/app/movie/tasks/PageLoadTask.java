/*
 * Background page loader whose mode, fixed by the constructor used, selects one of three API
 * fetches for the given page. Each result or failure is posted to the activity's UI thread as a
 * separate Runnable. Mode 0 runs a title search, or a filtered title query in filter mode. Mode 1
 * fetches a listing and builds pagination metadata. Mode 2 fetches by a FilterOption value and can
 * substitute local fallback items. Position and append are passed to the result tasks unchanged.
 */
package app.movie.tasks;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.Pagination;
import app.task.FilterOption;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageLoadTask implements Runnable {
    public final int mode;
    public final int position;
    public final boolean append;
    public final MainActivity activity;
    public final Object payload;
    public final int page;
    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {

                try {
                    final ApiPayload r;
                    if (this.activity.filterMode) {
                        // Filter requests are sent without the q entry, which is removed from the
                        // object returned by copyJson.
                        final JSONObject q = MainActivity.copyJson(this.activity.filterParams);
                        q.remove("q");
                        r = this.activity.api.filterTitles(this.page, q);
                    } else r = this.activity.api.searchTitles(this.page, (String) payload);
                    final JSONArray arr = MainActivity.extractItems(r.data);
                    final Pagination pagination = r.getPagination();
                    this.activity.runOnUiThread(new ResultUpdateTask2(this.activity, this.position, (String) payload, arr, pagination, append));
                } catch (Exception e) {
                    // Any failure in the request or in parsing posts a UiTask for this position
                    // instead of results.
                    this.activity.runOnUiThread(new UiTask(position, 10, this.activity));
                }
                break;
            }
            case 1:
            {

                try {
                    // the API call throws ApiResponseException without declaring it
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    final ApiPayload r = this.activity.api.fetchListing(this.page, (String) payload);
                    // A missing data object becomes an empty JSONObject, so item extraction and
                    // DetailResultTask always receive a non-null object.
                    final JSONObject data = r.data != null ? r.data : new JSONObject();
                    final Pagination pagination = r.getPagination();
                    // Pagination is turned into JSON with per_page added, and this becomes the
                    // metadata handed to DetailResultTask.
                    final JSONObject meta = MainActivity.paginationJson(pagination.page, pagination.totalPages, pagination.total);
                    meta.put("per_page", pagination.perPage);
                    final JSONArray arr = MainActivity.extractItems(data);
                    final app.movie.tasks.DetailResultTask action = new app.movie.tasks.DetailResultTask(this.activity, this.position, (String) payload, data, arr, meta, append);
                    this.activity.runOnUiThread(action);
                } catch (ApiResponseException apiError) {
                    final String message = this.activity.apiErrorMessage(apiError);
                    final app.movie.tasks.ListUpdateTask action = new app.movie.tasks.ListUpdateTask(this.activity, this.position, (String) payload, message, append, 1);
                    this.activity.runOnUiThread(action);
                } catch (Exception e) {
                    this.activity.runOnUiThread(new PageLoadTask4(this.activity, this.position, (String) payload, append));
                }
                break;
            }
            case 2:
            {
                try {
                    final ApiPayload r = this.activity.api.fetchByFilter(this.page, (String) ((FilterOption) payload).value);
                    final JSONArray arr = MainActivity.extractItems(r.data);
                    Pagination pagination = r.getPagination();
                    // Fallback is tried only for an empty first page that replaces the list. An
                    // empty later page, or an append, is shown as is.
                    if (arr.length() == 0 && this.page == 1 && !append) {
                        final JSONArray fallback = this.activity.fallbackItems((FilterOption) payload);
                        if (fallback.length() > 0) {
                            // Fallback items have no pagination, so null is passed with them.
                            pagination = null;
                            this.activity.runOnUiThread(new ListUpdateTask(this.activity, this.position, fallback, pagination, append, 0));
                        } else {
                            this.activity.runOnUiThread(new ListUpdateTask(this.activity, this.position, arr, pagination, append, 0));
                        }
                    } else {
                        this.activity.runOnUiThread(new ListUpdateTask(this.activity, this.position, arr, pagination, append, 0));
                    }
                } catch (Exception e) {
                    // Any failure posts MainActionRunnable and produces no list update.
                    this.activity.runOnUiThread(new MainActionRunnable(this.activity, 19));
                }
                break;
            }
        }
    }

    public PageLoadTask(MainActivity mainActivity, int i, String str, int i2, boolean z) {
        mode = 0;
        this.activity = mainActivity;
        this.page = i;
        this.payload = str;
        this.position = i2;
        this.append = z;
    }

    public PageLoadTask(MainActivity mainActivity, String str, int i, int i2, boolean z) {
        mode = 1;
        this.activity = mainActivity;
        this.payload = str;
        this.page = i;
        this.position = i2;
        this.append = z;
    }

    public PageLoadTask(MainActivity mainActivity, FilterOption filterOption, int i, boolean z, int i2) {
        mode = 2;
        this.activity = mainActivity;
        this.payload = filterOption;
        this.page = i;
        this.append = z;
        this.position = i2;
    }
}
