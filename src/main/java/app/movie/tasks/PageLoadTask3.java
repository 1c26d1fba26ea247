/*
 * Applies one loaded page of results to the activity's paged list. When appending it merges the
 * new items with the existing ones. It then updates the page counters and loading flags and builds
 * a new page payload. Finally it either stores and renders the payload or passes it to
 * applyPagePayload.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.api2.Pagination;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageLoadTask3 implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final String query;
    public final String token;
    public final JSONArray results;
    public final Pagination page;
    public final boolean appendExisting;
    public final boolean saveToCache;

    public PageLoadTask3(MainActivity activity, String query, String token, JSONArray results, Pagination page, boolean appendExisting, int requestId, boolean saveToCache) {
        this.activity = activity;
        this.requestId = requestId;
        this.query = query;
        this.token = token;
        this.results = results;
        this.page = page;
        this.appendExisting = appendExisting;
        this.saveToCache = saveToCache;
    }

    @Override
    public final void run() {
        // Ignore results of a request that has been superseded
        if (this.requestId != this.activity.pageRequestId) return;
        // When not appending, or when no payload exists yet, the list starts empty and holds only
        // this page's items.
        JSONArray combined = this.appendExisting && this.activity.pagePayload != null ? MainActivity.itemsOf(this.activity.pagePayload) : new JSONArray();
        for (int index = 0; index < this.results.length(); index++) {
            JSONObject item = this.results.optJSONObject(index);
            // Entries that are not JSON objects are skipped.
            if (item != null) combined.put(item);
        }
        // Both counters are at least 1, so a response with page 0 and 0 total pages stores 1 and
        // 1.
        this.activity.currentPage = Math.max(1, this.page.page);
        this.activity.totalPages = Math.max(1, this.page.totalPages);
        this.activity.pageLoading = false;
        this.activity.pageLoadFailed = false;
        JSONObject payload = MainActivity.buildPagePayload(false, false, "", combined, MainActivity.buildPagination(this.activity.currentPage, this.activity.totalPages, this.page.total), this.query, this.token);
        // The payload is stored and rendered directly only when caching is requested and the page
        // screen is shown. In all other cases it goes through applyPagePayload.
        if (this.saveToCache && this.activity.isPageScreenShown()) {
            this.activity.pagePayload = payload;
            this.activity.renderPagePayload(payload);
        } else {
            this.activity.applyPagePayload(payload);
        }
    }
}
