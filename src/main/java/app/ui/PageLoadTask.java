/*
 * Fetches one page of list data through activity.apiClient3 on a worker thread and posts the
 * outcome back with runOnUiThread. The mode chooses the request and the follow-up task. Mode 0
 * builds a complete list state, taking the "history" section from /me/history and others from
 * fetchSection. Mode 1 passes the raw items and pagination on. Any other mode stores a returned
 * list in commentData. Each mode separates ApiResponseException, whose text comes from
 * buildErrorMessage, from any other exception, which posts a generic error task.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

public final class PageLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String sectionId;
    public final String source;
    public final int page;
    public final String title;

    /**
     * This constructor always uses mode 1, and its parameter order differs from the other
     * constructor's.
     */
    public PageLoadTask(int page, String sectionId, String source, String title, MainActivity activity) {
        this.mode = 1;
        this.activity = activity;
        this.sectionId = sectionId;
        this.source = source;
        this.page = page;
        this.title = title;
    }

    public PageLoadTask(MainActivity activity, int page, String sectionId, String source, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.page = page;
        this.sectionId = sectionId;
        this.source = source;
        this.title = title;
    }

    @Override
    public final void run() {
        String sectionId = this.sectionId;
        String source = this.source;
        int page = this.page;
        String title = this.title;
        int i;
        switch (this.mode) {
            case 0: {
                i = MainActivity.colorBackground;
                MainActivity mainActivity = this.activity;
                try {
                    // Default pagination of the requested page, one total page and zero items;
                    // history keeps it, and sections replace it with the server's pagination when
                    // present.
                    JSONObject makePagination = MainActivity.makePagination(page, 1, 0);
                    JSONArray items;
                    if ("history".equals(sectionId)) {
                        // History ignores page and source: one request returns all items, and
                        // their count becomes the total.
                        JSONObject history = ((ApiClient) mainActivity.apiClient3.client).get("/me/history").data;
                        if (history == null) {
                            history = new JSONObject();
                        }
                        // Prefers the recent_posts array and falls back to the general item
                        // extraction when that key is missing or not an array.
                        items = history.optJSONArray("recent_posts");
                        if (items == null) {
                            items = MainActivity.itemsOf2(history);
                        }
                        makePagination.put("total", items.length());
                    } else {
                        ApiPayload response = mainActivity.apiClient3.fetchSection(page, sectionId, source);
                        JSONObject data = response.data;
                        if (data == null) {
                            data = new JSONObject();
                        }
                        items = MainActivity.itemsOf2(data);
                        // The server's pagination replaces the default only when the meta holds a
                        // pagination object.
                        JSONObject responsePagination = response.meta.optJSONObject("pagination");
                        if (responsePagination != null) {
                            makePagination = responsePagination;
                        }
                    }
                    JSONObject buildListState = MainActivity.buildListState(title, sectionId, source, false, false, "", items);
                    // Pagination and the item count are written into the state on the worker
                    // thread, before it is posted to the UI.
                    MainActivity.putObject("pagination", buildListState, makePagination);
                    MainActivity.setListItemsCount(buildListState, makePagination);
                    mainActivity.runOnUiThread(new ActionTask2(mainActivity, buildListState, 13));
                    return;
                } catch (ApiResponseException e) {
                    String buildErrorMessage = mainActivity.buildErrorMessage(e);
                    mainActivity.runOnUiThread(new ConversationTask(mainActivity, title, sectionId, source, buildErrorMessage, 0));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ReportTask(1, title, sectionId, source, mainActivity));
                    return;
                }
            }
            case 1: {
                i = MainActivity.colorBackground;
                MainActivity mainActivity = this.activity;
                try {
                    ApiPayload response = mainActivity.apiClient3.fetchSection(page, sectionId, source);
                    JSONObject data = response.data;
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // The pagination passed on is null when the server sends none.
                    mainActivity.runOnUiThread(new ActivityTask(mainActivity, title, sectionId, source, MainActivity.itemsOf2(data), response.meta.optJSONObject("pagination"), 3));
                    return;
                } catch (ApiResponseException e) {
                    mainActivity.runOnUiThread(new ErrorRunnable(mainActivity, mainActivity.buildErrorMessage(e), 21));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, 12));
                    return;
                }
            }
            default: {
                i = MainActivity.colorBackground;
                MainActivity mainActivity = this.activity;
                try {
                    // The other modes pass title only to their UI tasks; here it also goes into
                    // the request.
                    JSONObject data = mainActivity.apiClient3.loadList(page, sectionId, source, title).data;
                    JSONObject list;
                    if (data == null) {
                        list = null;
                    } else {
                        list = data.optJSONObject("list");
                    }
                    // A missing data object or list key leaves commentData untouched, but the
                    // success task is still posted.
                    if (list != null) {
                        JSONObject commentData = mainActivity.commentData;
                        if (commentData != null) {
                            commentData.put("list", list);
                        }
                    }
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, 20));
                    return;
                } catch (ApiResponseException e) {
                    mainActivity.runOnUiThread(new UiMessageTask(mainActivity, mainActivity.buildErrorMessage(e), 1));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ActionRunnable(mainActivity, 21));
                    return;
                }
            }
        }
    }
}
