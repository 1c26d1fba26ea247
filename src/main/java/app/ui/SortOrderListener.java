/*
 * Applies a sort choice to one of two listings kept in MainActivity: mode 0 for a section's post
 * list and any other mode for search results. Each handler maps the index to a sort key and
 * returns early when the key is unchanged or no section or search is active. Otherwise it resets
 * that listing's paging fields, clears its container, shows a header row and the loading state,
 * and queues a fetch of page 1 on the executor. The activity fields are shared state, and the
 * resets happen before the task is queued so the fetch starts from a clean listing.
 */
package app.ui;

import android.view.ViewGroup;

import net.dorrorel.movie.MainActivity;

public final class SortOrderListener implements IndexListener {
    public final int mode;
    public final MainActivity activity;

    public SortOrderListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onIndex(int index) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                handleSort(index, activity);
                break;
            default:
                handlePostSort(index, activity);
                break;
        }
    }

    private void handlePostSort(int index, MainActivity activity) {
        // Index 1 picks imdb_rating and any other index picks modified; the key is compared after
        // normalizeSort, the same form stored in sortField.
        String baseSort = index == 1 ? "imdb_rating" : "modified";
        String normalizedSort = MainActivity.normalizeSort(baseSort);
        if (normalizedSort.equals(activity.sortField)) return;
        String searchQuery = activity.searchQuery7;
        // With no query or no active source the new sort is not stored at all, so the choice is
        // dropped.
        if (searchQuery == null || searchQuery.trim().isEmpty()) return;
        String activeSource = activity.activeSource;
        if (activeSource == null || activeSource.trim().isEmpty()) return;
        // The new sort and the paging reset are written before the task is built, because the task
        // reads these values from the activity.
        activity.sortField = normalizedSort;
        activity.currentPage2 = 0;
        activity.termPage = 1;
        activity.listVersion = 0;
        activity.endReached = true;
        activity.hasError = false;
        ViewGroup container = activity.itemsContainer;
        if (container != null) {
            container.removeAllViews();
        }
        activity.setBottomPanel(activity.createResultRow(MainActivity.firstNonEmpty(activity.currentPath, "نتایج")));
        activity.setLoading(true);
        String term = activity.searchQuery7;
        String source = activity.activeSource;
        String url = activity.currentPath;
        String sortField = activity.sortField;
        // The fetch starts at page 1 with false and uses the sort, term, source and path just read
        // back from the activity.
        activity.executor.execute(new SearchTask(activity, sortField, term, source, 1, false, url));
    }

    private void handleSort(int index, MainActivity activity) {
        // Three-way mapping: 2 is imdb_rating, 1 is modified, any other index is default.
        String baseSort = index == 2 ? "imdb_rating" : index == 1 ? "modified" : "default";
        String normalizedSort = MainActivity.resolveSort(baseSort);
        if (normalizedSort.equals(activity.activeFilter)) return;
        String activeSection = activity.sectionId;
        // Without an active section the choice is dropped and activeFilter keeps its old value.
        if (activeSection == null || activeSection.trim().isEmpty()) return;
        activity.activeFilter = normalizedSort;
        activity.currentPage5 = 0;
        activity.postPage = 1;
        activity.postShownCount = 0;
        activity.isRefreshing3 = true;
        activity.isFetching = false;
        ViewGroup container = activity.contentContainer;
        if (container != null) {
            container.removeAllViews();
        }
        activity.setBottomPanel(activity.buildListRow(MainActivity.firstNonEmpty(activity.draftText, "لیست پست\u200cها")));
        activity.setLoadingVisible(true);
        String section = activity.sectionId;
        String query = activity.sectionQuery;
        String draft = activity.draftText;
        String style = activity.posterLayout;
        String filter = activity.activeFilter;
        // Page 1 is fetched with the section, its query, the draft title and the poster layout as
        // they stand after the reset.
        activity.executor.execute(new FetchPageTask(activity, filter, section, query, 1, false, draft, style));
    }
}
