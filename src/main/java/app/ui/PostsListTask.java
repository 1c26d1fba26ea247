/*
 * Runs on the UI thread to merge a fetched page of taxonomy-term posts into the activity's state.
 * It then either appends the new items to the grid on screen or rebuilds the whole term screen. It
 * rewrites the activity's paging fields and, on append, its taxonomy fields.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import app.api2.Pagination;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostsListTask implements Runnable {
    public final MainActivity activity;
    public final boolean loadMore;
    public final String taxonomySlug;
    public final String termValue;
    public final String pageTitle;
    public final String sortKey;
    public final JSONObject extra;
    public final JSONArray items;
    public final Pagination pagination;


    public PostsListTask(MainActivity activity, boolean loadMore, String taxonomySlug,
                  String termValue, String pageTitle, String sortKey,
                  JSONObject extra, JSONArray items, Pagination pagination) {
        this.activity = activity;
        this.loadMore = loadMore;
        this.taxonomySlug = taxonomySlug;
        this.termValue = termValue;
        this.pageTitle = pageTitle;
        this.sortKey = sortKey;
        this.extra = extra;
        this.items = items;
        this.pagination = pagination;
    }

    @Override public void run() {
        boolean same = "taxonomy_term_posts".equals(activity.currentScreen);
        // A page appended after the screen was left is dropped
        if (same || !loadMore) {
            // For a load-more, the items already in taxonomyData are the base and the new items
            // are added after them; otherwise the list starts empty. Null entries in items are
            // skipped.
            JSONArray old = loadMore && activity.taxonomyData != null ? MainActivity.itemsOf2(activity.taxonomyData) : new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) old.put(item);
            }
            // Page and total pages are floored at 1, so a page number of 0 still reads as page 1
            // of 1.
            activity.currentPage2 = Math.max(1, pagination.page);
            activity.termPage = Math.max(1, pagination.totalPages);
            // Takes the larger of the item count and the reported total; 45 items held with a
            // total of 40 gives 45.
            activity.listVersion = Math.max(old.length(), pagination.total);
            activity.endReached = false;
            activity.hasError = false;
            // With a null extra a new object is started; otherwise the screen keys are written
            // into copyJson's result.
            JSONObject screen = extra == null ? new JSONObject() : MainActivity.copyJson(extra);
            try {
                screen.put("items", old);
                screen.put("pagination", MainActivity.makePagination(
                        activity.currentPage2,
                        activity.termPage,
                        activity.listVersion));
                screen.put("taxonomy_slug", taxonomySlug);
                screen.put("term_value", termValue);
                screen.put("page_title", pageTitle);
                screen.put("sort", MainActivity.normalizeSort(sortKey));
            } catch (Exception ignored) {
            }
            // Only the new page's items go to populateList, to be added into itemsContainer. With
            // no container, even a load-more falls back to showTaxonomyTerm with the merged
            // screen.
            if (loadMore && activity.itemsContainer != null) {
                activity.taxonomyData = screen;
                activity.taxonomySlug = taxonomySlug;
                activity.taxonomyValue = termValue;
                activity.pageTitle = pageTitle;
                activity.sortValue = MainActivity.normalizeSort(sortKey);
                activity.setLoading(false);
                activity.populateList(activity.itemsContainer, items, "poster_grid", MainActivity.hasMovieAndTvShow(old));
            } else {
                activity.showTaxonomyTerm(screen);
                // After a full rebuild the view scrolls back to the top.
                activity.scrollTo(0);
            }
        }
    }
}
