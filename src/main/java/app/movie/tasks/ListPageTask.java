/*
 * Produces one page of comments and always answers on the UI thread. When the request carries a
 * "replies" array, or a request exists and the tab is "list", the page is sliced locally from
 * those replies. Otherwise it is fetched from one of two API calls. The result goes to
 * ItemsLoadTask together with the same callback, slot, request and flag. Any exception on either
 * path posts ListErrorTask with the same identifying values.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.ui.widget.CommentListView;

/** Loads one page of the sectioned comment list on a background thread. */
public final class ListPageTask implements Runnable {
    public final MainActivity activity;
    public final JSONObject request;
    public final String tab;
    public final int pageNumber;
    public final CommentListView callback;
    public final int slot;
    public final int flag;
    public final int boardId;
    public final int sortOrder;
    public ListPageTask(MainActivity activity, JSONObject request, String tab, int pageNumber,
                 CommentListView callback, int slot, int flag, int boardId, int sortOrder) {
        this.activity = activity;
        this.request = request;
        this.tab = tab;
        this.pageNumber = pageNumber;
        this.callback = callback;
        this.slot = slot;
        this.flag = flag;
        this.boardId = boardId;
        this.sortOrder = sortOrder;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        JSONObject request = this.request;
        String tab = this.tab;
        int pageNumber = this.pageNumber;
        CommentListView callback = this.callback;
        int slot = this.slot;
        int flag = this.flag;
        int boardId = this.boardId;
        int sortOrder = this.sortOrder;
        try {
            JSONArray replies = request == null ? null : request.optJSONArray("replies");
            // When a request exists with tab "list" but no replies, the local path still runs on
            // an empty array, producing an empty first page.
            if (replies != null || (request != null && "list".equals(tab))) {
                // Replies embedded in the request are paged locally.
                int perPage = 8;
                if (replies == null) {
                    replies = new JSONArray();
                }
                JSONArray items = new JSONArray();
                // Example: page 2 with 13 replies gives from 8 and to min(13, 16) = 13, so items 8
                // to 12 are returned.
                int from = (pageNumber - 1) * perPage;
                int to = Math.min(replies.length(), pageNumber * perPage);
                for (int index = from; index < to; index++) {
                    items.put(replies.opt(index));
                }
                // Ceiling division with a minimum of 1. For example, 13 replies give (13 + 7) / 8
                // = 2 pages, and 0 replies still give 1 page.
                int totalPages = Math.max(1, (replies.length() + perPage - 1) / perPage);
                activity.runOnUiThread(new ItemsLoadTask(activity, callback, slot, request, pageNumber, items, totalPages, flag));
                return;
            }
            // Reached only when the local path was not taken. A request uses its own "id" with
            // boardId, the "list" tab without a request pages by sortOrder, and anything else
            // fetches board comments with id 0.
            ApiPayload response = request != null
                    ? ((ApiClient) activity.api.client).getComments(boardId, request.optInt("id"), pageNumber)
                    : "list".equals(tab)
                    ? activity.api.getListComments(sortOrder, pageNumber)
                    : ((ApiClient) activity.api.client).getComments(boardId, 0, pageNumber);
            JSONObject items = response.data;
            JSONObject paginationJson = response.meta == null ? null
                    : response.meta.optJSONObject("pagination");
            // Without pagination metadata the current page is reported as the last one, so no
            // further page is implied.
            int totalPages = paginationJson == null ? pageNumber
                    : Math.max(1, paginationJson.optInt("total_pages", 1));
            // The remote path also reports the total item count, defaulting to 0; the local path
            // uses the ItemsLoadTask constructor without it.
            int totalItems = paginationJson == null ? 0 : paginationJson.optInt("total");
            activity.runOnUiThread(new ItemsLoadTask(activity, callback, slot, request, pageNumber, items, totalPages, flag, totalItems));
        } catch (Exception ex) {
            activity.runOnUiThread(new ListErrorTask(activity, callback, slot, pageNumber, flag, request));
        }
    }
}
