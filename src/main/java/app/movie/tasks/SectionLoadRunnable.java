/*
 * Applies one fetched page of section items to MainActivity's section state. With reset set, the
 * new items are appended to the items already in sectionData; when sectionContainer exists, the
 * stored section fields are updated and only the new rows are appended in place. Otherwise a
 * section JSON built from the new page alone replaces the screen through showSection and scrolls
 * to the top. Page numbers, the total and the loading flags are updated before either path.
 */
package app.movie.tasks;

import app.api2.Pagination;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SectionLoadRunnable implements Runnable {
    public final MainActivity activity;
    public final Pagination pageInfo;
    public final JSONObject sectionJson;
    public final String sort;
    public final String source;
    public final String layout;
    public final String sectionId;
    public final boolean reset;
    public final JSONArray items;
    public final String title;

    public SectionLoadRunnable(MainActivity mainActivity, boolean reset, String sectionId, String source, String title, String layout, String sort, JSONObject sectionJson, JSONArray items, Pagination pagination) {
        this.activity = mainActivity;
        this.reset = reset;
        this.sectionId = sectionId;
        this.source = source;
        this.title = title;
        this.layout = layout;
        this.sort = sort;
        this.sectionJson = sectionJson;
        this.items = items;
        this.pageInfo = pagination;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        boolean onPostList = "post_list".equals(mainActivity.currentScreen);
        // A reset result is only applied while the post list is still on screen.
        if (onPostList || !this.reset) {
            JSONObject current;
            JSONArray array;
            // With reset and existing sectionData, the merged array starts from the stored items:
            // 20 stored plus 10 new gives 30. Otherwise it holds only the new page.
            if (this.reset && (current = mainActivity.sectionData) != null) {
                array = MainActivity.itemsOf(current);
            } else {
                array = new JSONArray();
            }
            for (int i = 0; i < this.items.length(); i++) {
                JSONObject item = this.items.optJSONObject(i);
                // Null entries in the fetched items are skipped.
                if (item != null) {
                    array.put(item);
                }
            }
            // Page values are clamped to at least 1, so a page of 0 becomes 1.
            mainActivity.sectionPage = Math.max(1, this.pageInfo.page);
            mainActivity.sectionLastPage = Math.max(1, this.pageInfo.totalPages);
            // The total is never below the merged count: 30 merged items with a reported total of
            // 25 gives 30.
            mainActivity.sectionTotal = Math.max(array.length(), this.pageInfo.total);
            mainActivity.sectionLoadingMore = false;
            // Both flags are cleared, so further loading can be triggered again.
            mainActivity.sectionEndReached = false;
            JSONObject section;
            if (this.sectionJson == null) {
                section = new JSONObject();
            } else {
                section = MainActivity.copyJson(this.sectionJson);
            }
            // Values in the section JSON win over the constructor defaults, and layout and sort
            // are normalized before use.
            String sectionTitle = section.optString("title", this.title);
            String sectionLayout = MainActivity.normalizeLayout(section.optString("layout", this.layout));
            String sectionSort = MainActivity.normalizeSort(section.optString("sort", this.sort));
            try {
                section.put("items", array);
                section.put("pagination", MainActivity.buildPagination(mainActivity.sectionPage, mainActivity.sectionLastPage, mainActivity.sectionTotal));
                section.put("section_id", this.sectionId);
                section.put("source", this.source);
                section.put("page_title", MainActivity.titleOrDefault(sectionTitle, this.title));
                section.put("layout", sectionLayout);
                section.put("sort", sectionSort);
            } catch (Exception e) {
            }

            // The in-place path needs both reset and an existing sectionContainer; any other case
            // rebuilds the screen.
            if (this.reset && mainActivity.sectionContainer != null) {
                mainActivity.sectionData = section;
                mainActivity.sectionId = this.sectionId;
                mainActivity.sectionSource = this.source;
                mainActivity.sectionTitle = MainActivity.titleOrDefault(sectionTitle, this.title);
                mainActivity.sectionLayout = sectionLayout;
                mainActivity.sectionSort = sectionSort;
                mainActivity.setSectionLoading(false);
                // Only the new page is appended, while the summary is computed from the merged
                // array.
                mainActivity.appendSectionItems(mainActivity.sectionContainer, this.items, sectionLayout, MainActivity.itemsSummary(array));
            } else {
                mainActivity.showSection(section);
                mainActivity.scrollSectionTo(0);
            }
        }
    }
}
