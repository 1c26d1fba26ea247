package app.ui;

import android.view.View;

import app.api2.Pagination;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI-thread result of a list page load. Mode 0 applies search results and mode 1 applies member
 * list detail.
 */
public final class ListLoadResult implements Runnable {
    public final MainActivity activity;
    public final int generation;
    public final Object payload;
    public final JSONArray items;
    public final Object pageInfo;
    public final boolean append;
    public final int mode;

    public ListLoadResult(MainActivity mainActivity, int i, String str, JSONArray jSONArray, Pagination pagination, boolean z) {
        this.mode = 0;
        this.activity = mainActivity;
        this.generation = i;
        this.payload = str;
        this.items = jSONArray;
        this.pageInfo = pagination;
        this.append = z;
    }

    public ListLoadResult(MainActivity mainActivity, int i, boolean z, JSONObject jSONObject, JSONArray jSONArray, JSONObject jSONObject2) {
        this.mode = 1;
        this.activity = mainActivity;
        this.generation = i;
        this.append = z;
        this.payload = jSONObject;
        this.items = jSONArray;
        this.pageInfo = jSONObject2;
    }

    @Override
    public final void run() {
        JSONObject jSONObject;
        int i;
        switch (this.mode) {
            case 0:
                // Drops stale results: activity destroyed since (generation mismatch), screen
                // left, or query changed.
                if (this.generation == this.activity.destroyGeneration && this.activity.isSearchScreen() && ((String) this.payload).equals(this.activity.searchQuery2)) {
                    // Appending extends the items from searchData. Otherwise it starts empty.
                    // Non-object entries are skipped.
                    JSONArray jSONArray = (!this.append || (jSONObject = this.activity.searchData) == null) ? new JSONArray() : MainActivity.itemsOf2(jSONObject);
                    for (int i2 = 0; i2 < this.items.length(); i2++) {
                        JSONObject optJSONObject = this.items.optJSONObject(i2);
                        if (optJSONObject != null) {
                            jSONArray.put(optJSONObject);
                        }
                    }
                    Pagination pagination = (Pagination) this.pageInfo;
                    MainActivity activity = this.activity;
                    // Page and total pages are clamped to at least 1. The total is never below the
                    // items held, e.g. reported 5 with 12 loaded gives 12.
                    activity.pendingRequests = Math.max(1, pagination.page);
                    MainActivity activity2 = this.activity;
                    activity2.totalPages2 = Math.max(1, pagination.totalPages);
                    MainActivity activity3 = this.activity;
                    activity3.columnSpan = Math.max(jSONArray.length(), pagination.total);
                    MainActivity activity4 = this.activity;
                    activity4.dirty = false;
                    activity4.hasPendingUpdate = false;
                    JSONObject jSONObject4 = new JSONObject();
                    // A put failure is ignored and the partly built object is still stored as
                    // searchData.
                    try {
                        jSONObject4.put("query", (String) this.payload);
                        jSONObject4.put("items", jSONArray);
                        jSONObject4.put("pagination", MainActivity.makePagination(this.activity.pendingRequests, this.activity.totalPages2, this.activity.columnSpan));
                        jSONObject4.put("advanced", this.activity.isAdvancedSearch);
                        if (this.activity.isAdvancedSearch) {
                            jSONObject4.put("advanced_submitted", true);
                        }
                        if (this.activity.searchFilters == null) {
                            jSONObject = new JSONObject();
                        } else {
                            jSONObject = this.activity.searchFilters;
                        }
                        jSONObject4.put("filters", jSONObject);
                        if (this.activity.isAdvancedSearch && this.activity.activeOptions != null) {
                            jSONObject4.put("options", this.activity.activeOptions);
                        }
                    } catch (Exception e) {
                    }
                    this.activity.searchData = jSONObject4;
                    this.activity.renderSearchResults((String) this.payload, jSONArray);
                    // The deferred scroll runs once per advanced submit. It is skipped for
                    // appended pages and needs both views present.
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
                    JSONArray jSONArray2 = MainActivity.itemsOf2(this.activity.commentData);
                    for (int i3 = 0; i3 < this.items.length(); i3++) {
                        JSONObject optJSONObject2 = this.items.optJSONObject(i3);
                        if (optJSONObject2 != null) {
                            jSONArray2.put(optJSONObject2);
                        }
                    }
                    JSONObject jSONObject5 = (JSONObject) this.pageInfo;
                    MainActivity activity5 = this.activity;
                    // With no pageInfo the page is the current page plus 1, and total pages equal
                    // it. For example, current 2 gives page 3 of 3 with the total equal to the
                    // item count.
                    int i4 = activity5.currentPage9 + 1;
                    if (jSONObject5 != null) {
                        i4 = Math.max(1, jSONObject5.optInt("page", i4));
                    }
                    if (jSONObject5 == null) {
                        i = i4;
                    } else {
                        i = Math.max(1, jSONObject5.optInt("total_pages", i4));
                    }
                    int optInt = jSONObject5 == null ? jSONArray2.length() : Math.max(jSONArray2.length(), jSONObject5.optInt("total", jSONArray2.length()));
                    activity5.currentPage9 = i4;
                    this.activity.totalPages3 = i;
                    this.activity.selectedSpeedIndex = optInt;
                    this.activity.hasError2 = false;
                    this.activity.hasError3 = false;
                    JSONObject result = this.payload == null ? new JSONObject() : MainActivity.copyJson((JSONObject) this.payload);
                    try {
                        JSONObject optJSONObject3 = result.optJSONObject("list");
                        // A response without "list" reuses the one already held in commentData.
                        if (optJSONObject3 == null) {
                            optJSONObject3 = this.activity.commentData.optJSONObject("list");
                        }
                        if (optJSONObject3 != null) {
                            // The list id is kept at 1 or more, falling back to generation when
                            // absent.
                            optJSONObject3.put("id", Math.max(1, optJSONObject3.optInt("id", this.generation)));
                            // The append flag forces is_owner true and never clears an existing
                            // true.
                            optJSONObject3.put("is_owner", this.append || optJSONObject3.optBoolean("is_owner", false));
                            result.put("list", optJSONObject3);
                        }
                        result.put("items", jSONArray2);
                        result.put("pagination", MainActivity.makePagination(this.activity.currentPage9, this.activity.totalPages3, this.activity.selectedSpeedIndex));
                    } catch (Exception e2) {
                    }
                    this.activity.commentData = result;
                    this.activity.setListLoading(false);
                    // Only the newly loaded items are rendered. The merged array just decides the
                    // movie/TV flag.
                    this.activity.populateList(this.activity.itemsContainer2, this.items, "poster_grid", MainActivity.hasMovieAndTvShow(jSONArray2));
                    return;
                }
                this.activity.hasError2 = false;
                this.activity.hasError3 = false;
                return;
        }
    }
}
