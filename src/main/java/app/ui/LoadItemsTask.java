package app.ui;

import app.api2.ApiResponseException;
import app.api2.ApiPayload;
import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one page of lists. kind, status, append, requestId and showLoader are passed unchanged
 * to whichever result task runs, so the UI side can match the reply to its request.
 */
public final class LoadItemsTask implements Runnable {

    public final MainActivity activity;

    public final String kind;

    public final String status;

    public final int page;

    public final boolean append;

    public final int requestId;

    public final boolean showLoader;

    public LoadItemsTask(MainActivity mainActivity, String str, String str2, int i, boolean z, int i2, boolean z2) {
        this.activity = mainActivity;
        this.kind = str;
        this.status = str2;
        this.page = i;
        this.append = z;
        this.requestId = i2;
        this.showLoader = z2;
    }

    @Override
    public final void run() {
        String str = this.kind;
        String str2 = this.status;
        int i = this.page;
        boolean z = this.append;
        int i2 = this.requestId;
        boolean z2 = this.showLoader;
        int k = MainActivity.colorBackground;
        MainActivity mainActivity = this.activity;
        try {
            ApiPayload publicLists = mainActivity.api.getPublicLists(i, str, str2);
            JSONObject data = publicLists.data;
            // A null payload is treated as an empty object.
            JSONArray items = MainActivity.itemsOf(data == null ? new JSONObject() : data);
            Pagination pagination = publicLists.getPagination();
            mainActivity.runOnUiThread(new PageLoadRunnable(mainActivity, str, str2, items, pagination, z, i2, z2));
        } catch (ApiResponseException e) {
            String a = mainActivity.buildErrorMessage(e);
            mainActivity.runOnUiThread(new app.movie.tasks.UserListLoadTask(mainActivity, str, str2, z, i2, a, z2));
        } catch (Exception e) {
            mainActivity.runOnUiThread(new UserListLoader(mainActivity, str, str2, z, i2, z2));
        }
    }
}
