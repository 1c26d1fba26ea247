/*
 * For kind 0, loads a member list through the API client and posts the outcome with runOnUiThread
 * as a PaginatedItemsUpdater, an ActionResultRunnable or an ActivityTaskRunnable. Each one carries
 * the tab and the append flag taken from notify. Kind 1 retries a user search only while that
 * search is still the current one.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiResponseException;
import app.api2.Pagination;
import app.api2.ApiPayload;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberListLoader implements Runnable {
    public final MainActivity activity; public final String tab; public final int id; public final boolean notify; public final int kind;
    public MemberListLoader(MainActivity activity, String tab, int id, boolean notify) { this.kind = 0; this.activity = activity; this.tab = tab; this.id = id; this.notify = notify; }
    public MemberListLoader(MainActivity activity, int id, String tab, boolean notify) { this.kind = 1; this.activity = activity; this.id = id; this.tab = tab; this.notify = notify; }
    @Override public void run() { int generation = id; switch (kind) {
            // The tab invited selects getInvitedMembers, and any other tab goes to getFollowers.
            // id is passed as the numeric argument of either call, missing data becomes an empty
            // object, and per_page is added to the rebuilt pagination.
            case 0: MainActivity viewRef = activity; String tabCopy = tab; boolean append = notify; int theme = MainActivity.colorBackground; try { ApiPayload response4 = "invited".equals(tabCopy) ? viewRef.apiClient3.getInvitedMembers(generation) : viewRef.apiClient3.getFollowers(generation, tabCopy); JSONObject responseData = response4.data == null ? new JSONObject() : response4.data; Pagination pagination3 = response4.getPagination(); JSONObject pagination4 = MainActivity.makePagination(pagination3.page, pagination3.totalPages, pagination3.total); pagination4.put("per_page", pagination3.perPage); JSONArray items3 = MainActivity.itemsOf2(responseData); viewRef.runOnUiThread(new PaginatedItemsUpdater(viewRef, tabCopy, responseData, items3, pagination4, append)); } catch (ApiResponseException error) { viewRef.runOnUiThread(new ActionResultRunnable(viewRef, tabCopy, viewRef.buildErrorMessage(error), append, 0)); } catch (Exception ignored) { viewRef.runOnUiThread(new ActivityTaskRunnable(viewRef, 1, tabCopy, append)); } break;
            // A run whose id differs from headerHeight, or whose screen or query no longer match,
            // does nothing, so an outdated search cannot replace a newer one.
            default: if (generation == activity.headerHeight && "member_search".equals(activity.currentScreen) && tab.equals(activity.searchQuery)) activity.searchUsers("جستجوی کاربر ناموفق بود.", notify); break;
        } }
}
