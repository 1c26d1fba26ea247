/*
 * Runnable with two roles set by which constructor is used. The String constructor (mode 0) runs
 * off the UI thread: it normalizes the sort and fetches a page of posts. It then posts either a
 * PostsListTask with the data and pagination or a ResultNotifier on failure. The JSON constructor
 * (mode 1) runs with results already fetched and drops them unless they still match the current
 * member search. Otherwise it merges them into currentMediaInfo, updates the paging fields and
 * redraws. Several fields are typed Object because each mode stores different types in them.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiPayload;
import app.api2.Pagination;

public final class SearchTask implements Runnable {
    /**
     * A String in mode 0, and in mode 1 a JSONObject base state that may be null.
     */
    public final Object filter;
    public final MainActivity activity;
    /**
     * Mode 0 stores a String that is passed to PostsListTask unchanged. Mode 1 stores the value
     * put under "pagination".
     */
    public final Object pagination;
    public final int mode;
    /**
     * A String in mode 0, and in mode 1 a JSONArray of result objects.
     */
    public final Object items;
    public final String query;
    public final int page;
    public final boolean keepExisting;

    public SearchTask(MainActivity activity, int page, String query, JSONObject filter, JSONArray items, JSONObject pagination, boolean keepExisting) {
        this.mode = 1;
        this.activity = activity;
        this.page = page;
        this.query = query;
        this.filter = filter;
        this.items = items;
        this.pagination = pagination;
        this.keepExisting = keepExisting;
    }

    public SearchTask(MainActivity activity, String query, String filter, String items, int page, boolean keepExisting, String pagination) {
        this.mode = 0;
        this.activity = activity;
        this.query = query;
        this.filter = filter;
        this.items = items;
        this.page = page;
        this.keepExisting = keepExisting;
        this.pagination = pagination;
    }

    @Override
    public final void run() {
        Object pagination = this.pagination;
        Object filter = this.filter;
        Object items = this.items;
        String query = this.query;
        int page = this.page;
        switch (this.mode) {
            case 0:
                String filterValue = (String) filter;
                String itemsValue = (String) items;
                boolean keepExisting = this.keepExisting;
                String paginationValue = (String) pagination;
                MainActivity activity = this.activity;

                try {
                    // In this mode query holds the requested sort. The normalized value, not the
                    // original, is used for the request and handed to the UI task.
                    String sort = MainActivity.normalizeSort(query);
                    ApiPayload response = activity.apiClient3.getPosts(page, filterValue, itemsValue, sort);
                    JSONObject data = response.data;
                    JSONArray posts = MainActivity.itemsOf2(data);
                    Pagination pageInfo = response.getPagination();
                    activity.runOnUiThread(new PostsListTask(activity, keepExisting, filterValue, itemsValue, paginationValue, sort, data, posts, pageInfo));
                } catch (Exception e) {
                    activity.runOnUiThread(new ResultNotifier(0, activity, keepExisting));
                }
                break;
            case 1:
                MainActivity mainActivity = this.activity;
                // A result applies only if page equals activity.headerHeight when this runs, the
                // screen is member_search and the query is unchanged. Otherwise it is dropped with
                // no message, for example after a new query was typed.
                if (page == mainActivity.headerHeight) {
                    if ("member_search".equals(mainActivity.currentScreen) && query.equals(mainActivity.searchQuery)) {
                        mainActivity.hasCachedResults = false;
                        mainActivity.isLastPage = false;
                        mainActivity.setSearchLoading(false);
                        JSONArray results;
                        // With keepExisting and a current state, the new items are added to that
                        // state's items. Otherwise a fresh array starts.
                        if (this.keepExisting && mainActivity.currentMediaInfo != null) {
                            results = MainActivity.itemsOf2(mainActivity.currentMediaInfo);
                        } else {
                            results = new JSONArray();
                        }

                        // Only object entries are added; null and non-object entries are skipped.
                        for(int i = 0; i < ((JSONArray)items).length(); ++i) {
                            JSONObject item = ((JSONArray)items).optJSONObject(i);
                            if (item != null) {
                                results.put(item);
                            }
                        }

                        JSONObject state;
                        if (this.filter == null) {
                            state = new JSONObject();
                        } else {
                            state = MainActivity.copyJson((JSONObject)this.filter);
                        }

                        // Once a field fails, the pagination is left out too
                        putFields: {
                            // The query is stored trimmed, the loading and error flags are reset
                            // and the message is cleared.
                            try {
                                state.put("query", query.trim());
                                state.put("loading", false);
                                state.put("error", false);
                                state.put("message", "");
                                state.put("items", results);
                            } catch (Exception e) {
                                break putFields;
                            }

                            try {
                                // org.json removes the key when the value is null, so a null
                                // pagination leaves state without one.
                                state.put("pagination", pagination);
                            } catch (Exception e) {
                            }
                        }

                        mainActivity.currentMediaInfo = state;
                        // If state has no query string, the previous search query stays.
                        mainActivity.searchQuery = state.optString("query", mainActivity.searchQuery);
                        JSONObject paginationInfo = mainActivity.currentMediaInfo.optJSONObject("pagination");
                        // With no pagination object, dpScale becomes 0 and totalPages 1.
                        mainActivity.dpScale = paginationInfo != null ? paginationInfo.optInt("page", 0) : 0;
                        int totalPages;
                        if (paginationInfo == null) {
                            totalPages = 1;
                        } else {
                            totalPages = paginationInfo.optInt("total_pages", 1);
                        }

                        // At least 1: a total_pages of 0 gives 1, and 5 gives 5.
                        mainActivity.pageNumber = Math.max(1, totalPages);
                        mainActivity.showSearchResults();
                    }
                }
        }

    }
}
