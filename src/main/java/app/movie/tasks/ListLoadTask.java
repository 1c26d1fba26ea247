/*
 * Runs one list request off the UI thread and hands the outcome to the activity through
 * runOnUiThread. The mode picks the request: 0 builds a feed page from history or from liked or
 * saved items, 1 fetches a liked or saved page as raw items plus pagination, and any other value
 * sends a list update. In each branch an API error is passed on with the activity's error message,
 * and any other exception leads to a task that carries no message.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListLoadTask implements Runnable {
    /**
     * Selects the branch in run; the five-argument constructor always sets it to 1.
     */
    public final int mode;

    public final MainActivity activity;

    public final String section;

    public final String filter;

    public final int id;

    public final String tag;

    /**
     * Takes its parameters in a different order from the six-argument constructor.
     */
    public ListLoadTask(int id, String section, String filter, String tag, MainActivity activity) {
        this.mode = 1;
        this.activity = activity;
        this.section = section;
        this.filter = filter;
        this.id = id;
        this.tag = tag;
    }

    public ListLoadTask(MainActivity activity, int id, String section, String filter, String tag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.section = section;
        this.filter = filter;
        this.tag = tag;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                int i = this.id;
                String section = this.section;
                String filter = this.filter;
                String tag = this.tag;
                try {
                    // lets the catch below compile; the API calls throw it undeclared
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    // Local pagination for page i; the history path keeps it and only sets total,
                    // while the liked or saved path replaces it when the server sends one.
                    JSONObject pagination = MainActivity.buildPagination(i, 1, 0);
                    final JSONArray items;
                    if ("history".equals(section)) {
                        JSONObject historyData = ((ApiClient) activity.api.target).get("/me/history").data;
                        if (historyData == null) {
                            historyData = new JSONObject();
                        }
                        JSONArray array = historyData.optJSONArray("recent_posts");
                        // History uses the recent_posts array when present and otherwise whatever
                        // extractItems finds, so total counts only the items of this single
                        // response.
                        JSONArray historyItems = array == null ? MainActivity.extractItems(historyData) : array;
                        pagination.put("total", historyItems.length());
                        items = historyItems;
                    } else {
                        ApiPayload response = activity.api.getLikedOrSaved(i, section, filter);
                        JSONObject payload = response.data;
                        items = MainActivity.extractItems(payload == null ? new JSONObject() : payload);
                        // Without server pagination the locally built object stays in place.
                        JSONObject remotePagination = response.meta.optJSONObject("pagination");
                        if (remotePagination != null) {
                            pagination = remotePagination;
                        }
                    }
                    final JSONObject feed = MainActivity.buildFeed(tag, section, filter, false, false, "", items);
                    MainActivity.putIfPresent("pagination", feed, pagination);
                    MainActivity.applyPagination(feed, pagination);
                    activity.runOnUiThread(new ActionTask4(activity, feed, 6));
                } catch (ApiResponseException e) {
                    // The error text comes from the activity and is shown with the request's tag,
                    // section and filter; any other exception, JSONException included, gets a task
                    // without text.
                    String message = activity.errorMessage(e);
                    activity.runOnUiThread(new InfoTask(0, tag, section, filter, message, activity));
                } catch (Exception e) {
                    activity.runOnUiThread(new BackgroundActionTask(2, tag, section, filter, activity));
                }
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                String section = this.section;
                String filter = this.filter;
                int i = this.id;
                String tag = this.tag;
                try {
                    // lets the catch below compile; the API calls throw it undeclared
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    ApiPayload response = activity.api.getLikedOrSaved(i, section, filter);
                    JSONObject payload = response.data;
                    JSONArray items = MainActivity.extractItems(payload == null ? new JSONObject() : payload);
                    // This may be null when the server sends no pagination; the UI task receives
                    // it as is.
                    JSONObject pagination = response.meta.optJSONObject("pagination");
                    activity.runOnUiThread(new ActionTask2(activity, tag, section, filter, items, pagination, 3));
                } catch (ApiResponseException e) {
                    String message = activity.errorMessage(e);
                    activity.runOnUiThread(new MainTask(24, message, activity));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiUpdateTask(activity, 1));
                }
                return;
            }
            // Reached for every mode other than 0 and 1.
            default: {
                MainActivity activity = this.activity;
                int i = this.id;
                String section = this.section;
                String filter = this.filter;
                String tag = this.tag;
                try {
                    // lets the catch below compile; the API calls throw it undeclared
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    JSONObject data = activity.api.updateList(i, section, filter, tag).data;
                    // The list object is merged only when it is present and listDetails exists;
                    // the UI task is posted either way.
                    JSONObject list = data == null ? null : data.optJSONObject("list");
                    if (list != null && activity.listDetails != null) {
                        activity.listDetails.put("list", list);
                    }
                    activity.runOnUiThread(new MainActionRunnable(activity, 29));
                } catch (ApiResponseException e) {
                    String message = activity.errorMessage(e);
                    activity.runOnUiThread(new MainTask(23, message, activity));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiUpdateTask(activity, 0));
                }
                return;
            }
        }
    }
}
