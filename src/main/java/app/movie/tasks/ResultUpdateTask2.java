/*
 * A single Runnable that carries four jobs chosen by constructor, reusing the same Object fields
 * with a different type in each mode. Mode 0 accepts a loaded playback state only if the activity,
 * adapter, account and pending request are unchanged. Modes 1 and 2 append incoming rows to the
 * list already held on the activity, clamp the page counters and rebuild the stored JSON snapshot
 * before re-rendering. Mode 3 does network work and then posts ActionTask or ListUpdateTask to the
 * UI thread.
 */
package app.movie.tasks;

import android.view.View;

import java.util.function.Consumer;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiAdapter;
import app.api.HomeSections;
import app.api2.Pagination;

/**
 * <p>{@code mode} selects the work done by {@link #run()}:
 * 0 playback result, 1 member list page, 2 movie search page,
 * 3 background load of an item's delivery URL.
 */
public final class ResultUpdateTask2 implements Runnable {
    /**
     * An ApiAdapter in mode 0, a meta JSONObject in mode 1, a Pagination in mode 2 and a Consumer
     * in mode 3.
     */
    public final Object page;
    /**
     * The loaded HomeSections in mode 0, a JSONArray of rows in modes 1 and 2, and the item
     * JSONObject in mode 3.
     */
    public final Object items;
    /**
     * The pending HomeSections in mode 0, an overlay JSONObject (possibly null) in mode 1, and a
     * query or title String in modes 2 and 3.
     */
    public final Object key;
    public final MainActivity activity;
    /**
     * A session id, mutation token, search sequence or context token, depending on mode; each is
     * compared with or passed to activity state as a freshness marker.
     */
    public final int requestId;
    /**
     * Means "restore scroll" in mode 0, "list owner" in mode 1, "append to existing results" in
     * mode 2, and "opened via selection" in mode 3.
     */
    public final boolean restoreState;
    public final int mode;

    /** mode 0: playback result. */
    public ResultUpdateTask2(MainActivity activity, HomeSections playback, ApiAdapter adapter, int sessionId,
                      HomeSections state, boolean restoreProgress) {
        this.mode = 0;
        this.activity = activity;
        this.key = playback;
        this.page = adapter;
        this.requestId = sessionId;
        this.items = state;
        this.restoreState = restoreProgress;
    }

    /** mode 1: member list page. */
    public ResultUpdateTask2(MainActivity activity, int mutationToken, boolean loadNow, JSONObject overlay,
                      JSONArray incomingItems, JSONObject meta) {
        this.mode = 1;
        this.activity = activity;
        this.requestId = mutationToken;
        this.restoreState = loadNow;
        this.key = overlay;
        this.items = incomingItems;
        this.page = meta;
    }

    /** mode 2: movie search append. */
    public ResultUpdateTask2(MainActivity activity, int searchSequence, String query, JSONArray incomingResults,
                      Pagination pageInfo, boolean fromSelectionDialog) {
        this.mode = 2;
        this.activity = activity;
        this.requestId = searchSequence;
        this.key = query;
        this.items = incomingResults;
        this.page = pageInfo;
        this.restoreState = fromSelectionDialog;
    }

    /** mode 3: loads the delivery URL of an item. */
    public ResultUpdateTask2(MainActivity activity, String query, JSONObject payload, int contextToken,
                      Consumer errorSink, boolean fromSelectionDialog) {
        this.mode = 3;
        this.activity = activity;
        this.key = query;
        this.items = payload;
        this.requestId = contextToken;
        this.page = errorSink;
        this.restoreState = fromSelectionDialog;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                HomeSections pending = (HomeSections) key;
                ApiAdapter adapter = (ApiAdapter) page;
                HomeSections loaded = (HomeSections) items;
                // The pending marker is cleared only if this request is still the pending one, so
                // a newer request keeps its own marker.
                if (activity.pendingPlayback == pending) {
                    activity.pendingPlayback = null;
                    // Only apply the result if nothing has changed since the request was made.
                    if (!activity.isFinishing() && !activity.isDestroyed() && activity.currentPlayback == pending
                            && activity.api == adapter && requestId == activity.accountStore.currentAccount().id
                            && loaded != null) {
                        activity.currentPlayback = loaded;
                        if (restoreState && activity.isPlaybackShown()) {
                            // The scroll position is captured before rendering: the saved value
                            // when an anchor exists, otherwise the content view's current scroll.
                            // It is restored after renderPlayback.
                            int scrollY = activity.scrollAnchor != null ? activity.savedScrollY
                                    : activity.contentView.getScrollY();
                            activity.renderPlayback(loaded);
                            activity.restoreScroll(scrollY);
                        }
                    }
                }
                return;
            }
            case 1:
                onBackgroundPayload();
                return;
            case 2:
                MainActivity activity = this.activity;
                // Results from an older search sequence, or arriving while search is hidden or the
                // query has changed, are dropped without touching search state.
                if (requestId != activity.searchSequence || !activity.isSearchShown()) {
                    return;
                }
                String inputQuery = (String) key;
                if (!inputQuery.equals(activity.searchQuery)) {
                    return;
                }
                JSONArray incomingItems = (JSONArray) items;
                JSONArray mergedItems;
                // Appending builds on the rows already in searchState; otherwise the incoming page
                // replaces them. Example: 20 stored rows plus 10 incoming, with restoreState set,
                // gives 30 rows.
                if (restoreState && activity.searchState != null) {
                    mergedItems = MainActivity.extractItems(activity.searchState);
                } else {
                    mergedItems = new JSONArray();
                }
                for (int i = 0; i < incomingItems.length(); i++) {
                    JSONObject item = incomingItems.optJSONObject(i);
                    if (item != null) {
                        mergedItems.put(item);
                    }
                }
                Pagination paging = (Pagination) page;
                activity.searchPage = Math.max(1, paging.page);
                activity.searchTotalPages = Math.max(1, paging.totalPages);
                // The total never drops below the number of rows actually shown.
                activity.searchTotal = Math.max(mergedItems.length(), paging.total);
                activity.searchLoading = false;
                activity.searchLoadingMore = false;
                // The snapshot is rebuilt so a later append, which reads searchState, starts from
                // these merged rows and counters.
                JSONObject stored = new JSONObject();
                try {
                    stored.put("query", inputQuery);
                    stored.put("items", mergedItems);
                    stored.put("pagination", MainActivity.buildPagination(activity.searchPage, activity.searchTotalPages, activity.searchTotal)
                    );
                    stored.put("advanced", activity.advancedSearch);
                    if (activity.advancedSearch) {
                        stored.put("advanced_submitted", true);
                    }
                    stored.put("filters", activity.searchFilters == null ? new JSONObject() : activity.searchFilters);
                    if (activity.advancedSearch && activity.searchOptions != null) {
                        stored.put("options", activity.searchOptions);
                    }
                } catch (Exception ignored) {
                }
                activity.searchState = stored;
                activity.showSearchResults(inputQuery, mergedItems);
                // Auto-scroll to results happens once, only after a fresh (non-append) advanced
                // search; the flag is cleared so later pages do not scroll again.
                if (activity.advancedSearch && !restoreState && activity.scrollToResults) {
                    activity.scrollToResults = false;
                    View view = activity.contentView;
                    if (view != null && activity.searchPanel != null) {
                        // Posted to the content view's queue so it runs after the current
                        // rendering work.
                        view.post(new UiUpdateTask(activity, 24));
                    }
                }
                return;
            default:
                activity = this.activity;
                String title = (String) key;
                JSONObject item = (JSONObject) items;
                int requestId = this.requestId;
                Consumer<String> trailerUrlSink = (Consumer<String>) page;
                boolean trailerOpenedViaSelection = restoreState;
                try {
                    // The item's post_id and the title are sent with "stream", and only the
                    // "delivery" object of the response data is used.
                    JSONObject delivery = activity.api.searchPostsByText(item.optInt("post_id"), title, "stream").data.optJSONObject("delivery");
                    // A missing delivery object or url yields an empty string rather than null.
                    String trailerUrl = delivery == null ? "" : delivery.optString("url", "");
                    activity.runOnUiThread(new ActionTask(activity, item, requestId, trailerUrl, delivery, trailerUrlSink));
                } catch (Exception ex) {
                    // Any exception, including a missing response body, is posted to
                    // ListUpdateTask together with the selection flag.
                    activity.runOnUiThread(new ListUpdateTask(activity, item, requestId, ex, trailerOpenedViaSelection));
                }
        }
    }

    /**
     * Applies one more page of a member list detail. Outside the "member_list_detail" screen, or
     * without a current detail, it only clears the loading flags.
     */
    private void onBackgroundPayload() {
        MainActivity activity = this.activity;
        if (!"member_list_detail".equals(activity.currentScreen) || activity.listDetail == null) {
            activity.listLoading = false;
            activity.listLoadingMore = false;
            return;
        }
        // Incoming rows are appended after the rows already in listDetail, and null entries are
        // skipped.
        JSONArray mergedItems = MainActivity.extractItems(activity.listDetail);
        JSONArray incomingItems = (JSONArray) items;
        for (int i = 0; i < incomingItems.length(); i++) {
            JSONObject nestedItem = incomingItems.optJSONObject(i);
            if (nestedItem != null) {
                mergedItems.put(nestedItem);
            }
        }
        JSONObject meta = (JSONObject) page;
        // Example: with listPage 2 and no meta, the page becomes 3, totalPages becomes 3 and the
        // total equals the merged row count. Meta values override these, clamped to at least 1.
        int nextPage = activity.listPage + 1;
        if (meta != null) {
            nextPage = Math.max(1, meta.optInt("page", nextPage));
        }
        int totalPages = meta == null ? nextPage : Math.max(1, meta.optInt("total_pages", nextPage));
        // The total is never smaller than the number of merged rows.
        int totalItems = meta == null ? mergedItems.length() : Math.max(mergedItems.length(), meta.optInt("total", mergedItems.length()));
        activity.listPage = nextPage;
        activity.listTotalPages = totalPages;
        activity.listTotal = totalItems;
        activity.listLoading = false;
        activity.listLoadingMore = false;
        // Starts from copyJson of the overlay, or an empty object when there is none.
        JSONObject updatedDetailPayload = key == null ? new JSONObject() : MainActivity.copyJson((JSONObject) key);
        try {
            JSONObject nestedList = updatedDetailPayload.optJSONObject("list");
            if (nestedList == null) {
                // Falls back to the list object of the current detail when the overlay has none.
                nestedList = activity.listDetail.optJSONObject("list");
            }
            if (nestedList != null) {
                // A missing list id falls back to the mutation token, and the result is clamped to
                // at least 1.
                nestedList.put("id", Math.max(1, nestedList.optInt("id", requestId)));
                // The constructor's boolean forces is_owner to true; otherwise the stored value,
                // defaulting to false, is kept.
                boolean listOwner = restoreState || nestedList.optBoolean("is_owner", false);
                nestedList.put("is_owner", listOwner);
                updatedDetailPayload.put("list", nestedList);
            }
            updatedDetailPayload.put("items", mergedItems);
            updatedDetailPayload.put("pagination", MainActivity.buildPagination(activity.listPage, activity.listTotalPages, activity.listTotal));
        } catch (Exception ignored) {
        }
        // The detail is replaced before rendering, and updateGrid gets both the new rows and the
        // full merged list converted to grid items.
        activity.listDetail = updatedDetailPayload;
        activity.renderListDetail(false);
        activity.updateGrid(
                activity.listGrid,
                incomingItems,
                "poster_grid",
                MainActivity.toGridItems(mergedItems)
        );
    }
}
