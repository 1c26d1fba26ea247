/*
 * Merges a fetched page of section items into the activity's post-list state and redraws it. With
 * replace true, the task does nothing unless the current screen is post_list, and otherwise
 * appends the new items after those in selectedItem2. Without replace, a fresh state holding only
 * the new items is built. The activity's paging counters are updated and its fetching flags
 * cleared in both paths. The result is drawn into the existing content container when replacing,
 * and otherwise shown as a new post list.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.Pagination;

public final class SectionUpdateTask implements Runnable {
    public final MainActivity activity;
    public final boolean replace;
    public final String sectionId;
    public final String source;
    public final String defaultTitle;
    public final String defaultLayout;
    public final String defaultSort;
    public final JSONObject pageData;
    public final JSONArray newItems;
    public final Pagination paging;

    public SectionUpdateTask(MainActivity activity, boolean replace, String sectionId, String source, String defaultTitle, String defaultLayout, String defaultSort, JSONObject pageData, JSONArray newItems, Pagination paging) {
        this.activity = activity;
        this.replace = replace;
        this.sectionId = sectionId;
        this.source = source;
        this.defaultTitle = defaultTitle;
        this.defaultLayout = defaultLayout;
        this.defaultSort = defaultSort;
        this.pageData = pageData;
        this.newItems = newItems;
        this.paging = paging;
    }

    @Override
    public final void run() {
        String sectionId = this.sectionId;
        String source = this.source;
        MainActivity activity = this.activity;
        // A replace arriving after the screen has left the post list is dropped rather than
        // written into another screen's fields; non-replace updates always proceed.
        if (!"post_list".equals(activity.currentScreen) && this.replace) {
            return;
        }
        JSONArray items;
        boolean replace = this.replace;
        if (!replace || activity.selectedItem2 == null) {
            items = new JSONArray();
        } else {
            // Appending continues after the items already held by selectedItem2.
            items = MainActivity.itemsOf2(activity.selectedItem2);
        }
        JSONArray newItems = this.newItems;
        for (int i = 0; i < newItems.length(); i++) {
            JSONObject item = newItems.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (item != null) {
                items.put(item);
            }
        }
        Pagination pagination = this.paging;
        // Each counter is clamped: page and total pages to at least 1, and the shown count is
        // never below the merged item count, so 25 merged items with a total of 0 give 25.
        activity.currentPage5 = Math.max(1, pagination.page);
        activity.postPage = Math.max(1, pagination.totalPages);
        activity.postShownCount = Math.max(items.length(), pagination.total);
        activity.isRefreshing3 = false;
        activity.isFetching = false;
        JSONObject state = this.pageData;
        if (state == null) {
            state = new JSONObject();
        } else {
            // Page data goes through cloneJson before the writes below; null page data starts from
            // an empty object.
            state = MainActivity.cloneJson(state);
        }
        String defaultTitle = this.defaultTitle;
        // Title, layout and sort fall back to the constructor defaults when the page data lacks
        // them, and layout and sort are normalized; an empty title is swapped for the default
        // through firstNonEmpty.
        String title = state.optString("title", defaultTitle);
        String layout = MainActivity.normalizeLayoutMode(state.optString("layout", this.defaultLayout));
        String sort = MainActivity.normalizeSort(state.optString("sort", this.defaultSort));
        try {
            state.put("items", items);
            state.put("pagination", MainActivity.makePagination(activity.currentPage5, activity.postPage, activity.postShownCount));
            state.put("section_id", sectionId);
            state.put("source", source);
            state.put("page_title", MainActivity.firstNonEmpty(title, defaultTitle));
            state.put("layout", layout);
            state.put("sort", sort);
        } catch (Exception ignored) {
        }
        // Only newItems are drawn into the existing container, while the hasMovieAndTvShow check
        // looks at all merged items.
        if (replace && activity.contentContainer != null) {
            activity.selectedItem2 = state;
            activity.sectionId = sectionId;
            activity.sectionQuery = source;
            activity.draftText = MainActivity.firstNonEmpty(title, defaultTitle);
            activity.posterLayout = layout;
            activity.activeFilter = sort;
            activity.setLoadingVisible(false);
            activity.populateList(activity.contentContainer, newItems, layout, MainActivity.hasMovieAndTvShow(items));
        } else {
            // Without replace, or without a container, the whole state is shown and the view
            // scrolls to the top.
            activity.showPostList(state);
            activity.scrollTo(0);
        }
    }
}
