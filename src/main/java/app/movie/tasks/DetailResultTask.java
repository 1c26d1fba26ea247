/*
 * Runs one of two jobs, chosen by which constructor built the task. The String constructor sets
 * mode 0. It normalizes the query on a background thread and fetches a listing page through the
 * activity's apiClient. It then posts to the UI thread either a TaxonomyPostsUpdater carrying the
 * JSON, items and pagination, or a MainActivityTask with code 2 when anything throws. The JSON
 * constructor sets mode 1. That mode ignores stale member-search responses, merges the new items
 * into memberSearchState, updates the activity's page counters and calls renderMemberSearch.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiPayload;
import app.api2.Pagination;

public final class DetailResultTask implements Runnable {
    // 0: fetch the listing in the background, 1: apply member search results on the UI thread
    public final int mode;
    public final MainActivity activity;
    public final String query;
    /**
     * data, array and pagination hold Strings in mode 0 and JSON values in mode 1. run casts them
     * to match the mode, so each constructor must be used only with its own mode.
     */
    public final Object data;
    public final Object array;
    public final Object pagination;
    /**
     * In mode 1, page carries the member-search request number that is compared with
     * memberSearchRequest, not a page index.
     */
    public final int page;
    public final boolean append;

    /**
     * Mode 1 constructor. A null pagination ends up as page 0 with 1 total page.
     */
    public DetailResultTask(MainActivity activity, int page, String query, JSONObject data, JSONArray array, JSONObject pagination, boolean append) {
        this.mode = 1;
        this.activity = activity;
        this.page = page;
        this.query = query;
        this.data = data;
        this.array = array;
        this.pagination = pagination;
        this.append = append;
    }

    public DetailResultTask(MainActivity activity, String query, String data, String array, int page, boolean append, String pagination) {
        this.mode = 0;
        this.activity = activity;
        this.query = query;
        this.data = data;
        this.array = array;
        this.page = page;
        this.append = append;
        this.pagination = pagination;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                MainActivity activity_final = activity;
                String query_final = query;
                String data_final = (String) data;
                String array_final = (String) array;
                int page_final = page;
                boolean append_final = append;
                String pagination_final = (String) pagination;
                try {
                    // The same normalized query is sent to fetchListing and handed to the updater,
                    // so the UI receives exactly the query that was requested.
                    String normalized = MainActivity.normalizeQuery(query_final);
                    ApiPayload payload = activity_final.apiClient.fetchListing(page_final, data_final, array_final, normalized);
                    JSONObject json = payload.data;
                    JSONArray items = MainActivity.itemsOf(json);
                    Pagination paging = payload.getPagination();
                    activity_final.runOnUiThread(new TaxonomyPostsUpdater(activity_final, append_final, data_final, array_final, pagination_final, normalized, json, items, paging));
                } catch (Exception e) {
                    // Any failure during the fetch or the parsing is reported as code 2, along
                    // with the original append flag.
                    activity_final.runOnUiThread(new MainActivityTask(activity_final, append_final, 2));
                }
                return;
            }
            default: {
                MainActivity activity_final = activity;
                int page_final = page;
                String query_final = query;
                boolean append_final = append;
                // Drop responses that no longer match the current member search
                if (page_final != activity_final.memberSearchRequest || !"member_search".equals(activity_final.currentScreen) || !query_final.equals(activity_final.memberSearchQuery)) return;
                // Both loading flags and the spinner are cleared only after the staleness check,
                // so an outdated response never hides the spinner of a newer request.
                activity_final.memberSearchLoading = false;
                activity_final.memberSearchLoadingMore = false;
                activity_final.setLoadingVisible(false);
                // When appending, new items are added to the array itemsOf returns for the current
                // state. Otherwise the array starts empty, so this page replaces the earlier
                // results. Null entries in the new array are skipped.
                JSONArray existingItems = append_final && activity_final.memberSearchState != null
                        ? MainActivity.itemsOf(activity_final.memberSearchState)
                        : new JSONArray();
                JSONArray newItems = (JSONArray) array;
                for (int i = 0; i < newItems.length(); i++) {
                    JSONObject item = newItems.optJSONObject(i);
                    if (item != null) existingItems.put(item);
                }
                JSONObject data_json = (JSONObject) data;
                // The state starts from copyJson of the response, or from an empty object when the
                // response is null. The status fields below then overwrite any keys with the same
                // names.
                JSONObject result = data_json == null ? new JSONObject() : MainActivity.copyJson(data_json);
                try {
                    result.put("query", query_final.trim());
                    result.put("loading", false);
                    result.put("error", false);
                    result.put("message", "");
                    result.put("items", existingItems);
                    // Putting a null pagination removes the key, so the lookup below finds no
                    // pagination object.
                    result.put("pagination", pagination);
                } catch (Exception ignored) {
                }
                activity_final.memberSearchState = result;
                // memberSearchQuery becomes the trimmed query written above, and the staleness
                // check compares later responses against it.
                activity_final.memberSearchQuery = result.optString("query", activity_final.memberSearchQuery);
                JSONObject pagination_final = activity_final.memberSearchState.optJSONObject("pagination");
                activity_final.memberSearchPage = pagination_final == null ? 0 : pagination_final.optInt("page", 0);
                // Total pages never drops below 1: both a missing pagination and a total_pages of
                // 0 give 1. The page number falls back to 0.
                activity_final.memberSearchTotalPages = Math.max(1, pagination_final == null ? 1 : pagination_final.optInt("total_pages", 1));
                activity_final.renderMemberSearch();
                return;
            }
        }
    }
}
