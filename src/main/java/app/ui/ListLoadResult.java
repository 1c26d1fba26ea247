/*
 * Runnable that merges a page of fetched items into the activity's stored screen state and
 * re-renders it. It runs in one of two modes fixed by the constructor: mode 0 for search results
 * and mode 1 for the member list detail screen. Each mode first checks that the result still
 * matches what the activity holds and drops it otherwise. An accepted page is appended to or
 * replaces the held items, the activity's pagination counters are updated, and a new JSON snapshot
 * replaces searchData or commentData before the view is rendered.
 */
package app.ui;

import android.view.View;

import app.api2.Pagination;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListLoadResult implements Runnable {
    public final MainActivity activity;
    /**
     * In mode 0 this is a load generation compared with destroyGeneration; in mode 1 it is the id
     * of the list the page belongs to.
     */
    public final int generation;
    /**
     * Holds the query String in mode 0 and a response JSONObject, possibly null, in mode 1.
     * pageInfo likewise holds a Pagination or a JSONObject.
     */
    public final Object payload;
    public final JSONArray items;
    public final Object pageInfo;
    public final boolean append;
    public final int mode;

    public ListLoadResult(MainActivity activity, int generation, String query, JSONArray items, Pagination pagination, boolean append) {
        this.mode = 0;
        this.activity = activity;
        this.generation = generation;
        this.payload = query;
        this.items = items;
        this.pageInfo = pagination;
        this.append = append;
    }

    public ListLoadResult(MainActivity activity, int generation, boolean append, JSONObject payload, JSONArray items, JSONObject pageInfo) {
        this.mode = 1;
        this.activity = activity;
        this.generation = generation;
        this.append = append;
        this.payload = payload;
        this.items = items;
        this.pageInfo = pageInfo;
    }

    @Override
    public final void run() {
        JSONObject json;
        int totalPages;
        switch (this.mode) {
            case 0:
                // Stale results are dropped: the generation must still match, the search screen
                // must be showing, and the query must equal the one currently held.
                if (this.generation == this.activity.destroyGeneration && this.activity.isSearchScreen() && ((String) this.payload).equals(this.activity.searchResultsQuery)) {
                    // Appending starts from the items already in searchData; a fresh load or a
                    // missing searchData starts from an empty array. Null entries in the page are
                    // skipped.
                    JSONArray allItems = (!this.append || (json = this.activity.searchData) == null) ? new JSONArray() : MainActivity.itemsOf2(json);
                    for (int i = 0; i < this.items.length(); i++) {
                        JSONObject item = this.items.optJSONObject(i);
                        if (item != null) {
                            allItems.put(item);
                        }
                    }
                    Pagination pagination = (Pagination) this.pageInfo;
                    this.activity.searchResultsPage = Math.max(1, pagination.page);
                    this.activity.searchResultsTotalPages = Math.max(1, pagination.totalPages);
                    // Page and page count are at least 1, and the total never drops below the
                    // number of items held. Example: appending 20 items to 40 with a reported
                    // total of 0 gives 60.
                    this.activity.searchResultsTotal = Math.max(allItems.length(), pagination.total);
                    this.activity.dirty = false;
                    this.activity.hasPendingUpdate = false;
                    JSONObject searchData = new JSONObject();
                    // A JSONException from put is swallowed, and the partial snapshot still
                    // replaces searchData.
                    try {
                        searchData.put("query", (String) this.payload);
                        searchData.put("items", allItems);
                        searchData.put("pagination", MainActivity.makePagination(this.activity.searchResultsPage, this.activity.searchResultsTotalPages, this.activity.searchResultsTotal));
                        searchData.put("advanced", this.activity.isAdvancedSearch);
                        if (this.activity.isAdvancedSearch) {
                            searchData.put("advanced_submitted", true);
                        }
                        if (this.activity.searchFilters == null) {
                            json = new JSONObject();
                        } else {
                            json = this.activity.searchFilters;
                        }
                        searchData.put("filters", json);
                        if (this.activity.isAdvancedSearch && this.activity.activeOptions != null) {
                            searchData.put("options", this.activity.activeOptions);
                        }
                    } catch (Exception e) {
                    }
                    this.activity.searchData = searchData;
                    this.activity.renderSearchResults((String) this.payload, allItems);
                    // Only a fresh advanced search with isRefreshing5 set posts SuccessTask. The
                    // flag is cleared even when scrollView or headerContainer is null and nothing
                    // is posted.
                    if (this.activity.isAdvancedSearch && !this.append && this.activity.isRefreshing5) {
                        this.activity.isRefreshing5 = false;
                        if (this.activity.scrollView != null && this.activity.headerContainer != null) {
                            this.activity.scrollView.post(new SuccessTask(this.activity, 10));
                        }
                    }
                    return;
                }
                return;
            default:
                // Off that screen, without loaded data, or for a list other than the one held, the
                // result is dropped and only the error flags are cleared.
                if ("member_list_detail".equals(this.activity.currentScreen) && this.activity.commentData != null
                        && (this.activity.commentData.optJSONObject("list") == null
                        || this.activity.commentData.optJSONObject("list").optInt("id", 0) == this.generation)) {
                    // Items already held in commentData come first, followed by this page's
                    // non-null items.
                    JSONArray allItems = MainActivity.itemsOf2(this.activity.commentData);
                    for (int i = 0; i < this.items.length(); i++) {
                        JSONObject item = this.items.optJSONObject(i);
                        if (item != null) {
                            allItems.put(item);
                        }
                    }
                    JSONObject pagination = (JSONObject) this.pageInfo;
                    // Without pagination, the page is one past currentPage9 and is also the page
                    // count, and the total equals the items held. Example: currentPage9 2, 30
                    // items held and no pagination give page 3, totalPages 3 and total 30. With
                    // pagination, each value falls back to those defaults and is clamped to at
                    // least 1, and the total to at least the held count.
                    int page = this.activity.currentPage9 + 1;
                    if (pagination != null) {
                        page = Math.max(1, pagination.optInt("page", page));
                    }
                    if (pagination == null) {
                        totalPages = page;
                    } else {
                        totalPages = Math.max(1, pagination.optInt("total_pages", page));
                    }
                    int total = pagination == null ? allItems.length() : Math.max(allItems.length(), pagination.optInt("total", allItems.length()));
                    this.activity.currentPage9 = page;
                    this.activity.totalPages3 = totalPages;
                    // The total is stored in selectedSpeedIndex, which makePagination reads back
                    // below.
                    this.activity.selectedSpeedIndex = total;
                    this.activity.hasError2 = false;
                    this.activity.hasError3 = false;
                    JSONObject result = this.payload == null ? new JSONObject() : MainActivity.copyJson((JSONObject) this.payload);
                    // A JSONException here is swallowed; commentData is still replaced by whatever
                    // result holds at that point.
                    try {
                        // The list comes from the payload, or else from the current commentData.
                        // Its id is forced to at least 1, defaulting to generation, and is_owner
                        // is set when appending or when it is already true.
                        JSONObject list = result.optJSONObject("list");
                        if (list == null) {
                            list = this.activity.commentData.optJSONObject("list");
                        }
                        if (list != null) {
                            list.put("id", Math.max(1, list.optInt("id", this.generation)));
                            list.put("is_owner", this.append || list.optBoolean("is_owner", false));
                            result.put("list", list);
                        }
                        result.put("items", allItems);
                        result.put("pagination", MainActivity.makePagination(this.activity.currentPage9, this.activity.totalPages3, this.activity.selectedSpeedIndex));
                    } catch (Exception e) {
                    }
                    this.activity.commentData = result;
                    this.activity.setListLoading(false);
                    // Only this page's items are passed to populateList, while the movie-and-TV
                    // check runs over all held items.
                    this.activity.populateList(this.activity.itemsContainer2, this.items, "poster_grid", MainActivity.hasMovieAndTvShow(allItems));
                    return;
                }
                this.activity.hasError2 = false;
                this.activity.hasError3 = false;
                return;
        }
    }
}
