/*
 * Runs one of two jobs, picked by which constructor is used. Mode 0 fetches a page of members,
 * using the invited list when the query is "invited". It turns the payload and its pagination into
 * JSON and posts either a PaginatedItemsUpdater or an error task back through runOnUiThread. Mode
 * 1 shows a member search error, but only if the search it belongs to is still the one on screen.
 */
package app.movie.tasks;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;
import app.api2.Pagination;
import app.ui.PaginatedItemsUpdater;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageLoadTask4 implements Runnable {
    public final MainActivity activity;
    public final int page;
    public final String query;
    public final boolean scroll;
    /**
     * The two constructors differ only in argument order: (activity, int, String, boolean) sets 1
     * and (activity, String, int, boolean) sets 0.
     */
    public final int kind;

    public PageLoadTask4(MainActivity activity, int page, String query, boolean scroll) {
        this.kind = 1;
        this.activity = activity;
        this.page = page;
        this.query = query;
        this.scroll = scroll;
    }

    public PageLoadTask4(MainActivity activity, String query, int page, boolean scroll) {
        this.kind = 0;
        this.activity = activity;
        this.query = query;
        this.page = page;
        this.scroll = scroll;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String query = this.query;
                MainActivity mainActivity = this.activity;
                int page = this.page;
                boolean scroll = this.scroll;
                try {
                    // lets the API's undeclared ApiResponseException be caught below
                    if (false) {
                        throw (ApiResponseException) null;
                    }
                    ApiPayload payload;
                    if ("invited".equals(query)) {
                        payload = mainActivity.api.loadInvitedMembers(page);
                    } else {
                        payload = mainActivity.api.loadMembers(page, query);
                    }
                    JSONObject body = payload.data;
                    // A null data object is replaced with an empty one so extractItems and the
                    // updater always receive a JSONObject.
                    JSONObject result = body == null ? new JSONObject() : body;
                    Pagination pagination = payload.getPagination();
                    JSONObject paging = MainActivity.paginationJson(pagination.page, pagination.total, pagination.totalPages);
                    // paginationJson takes only page, total and totalPages, so per_page is added
                    // separately.
                    paging.put("per_page", pagination.perPage);
                    JSONArray items = MainActivity.extractItems(result);
                    mainActivity.runOnUiThread(new PaginatedItemsUpdater(mainActivity, query, result, items, paging, scroll));
                    return;
                } catch (ApiResponseException e) {
                    final String message = mainActivity.errorMessage(e);
                    mainActivity.runOnUiThread(new ResultUpdateTask(mainActivity, query, message, scroll, 2));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new ErrorCallbackTask(mainActivity, 2, query, scroll));
                    return;
                }

            default:
                // A late failure for an old page, a different query, or after leaving the
                // member_search screen is dropped, so stale errors don't replace current results.
                if (this.page != activity.memberSearchPage || !"member_search".equals(activity.currentScreen) || !this.query.equals(activity.memberSearchQuery)) {
                    return;
                } else {
                    activity.showMemberSearchError("جستجوی کاربر ناموفق بود.", this.scroll);
                    return;
                }
        }
    }
}
