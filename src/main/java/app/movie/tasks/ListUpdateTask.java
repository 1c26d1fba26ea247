/*
 * Applies a finished background result on the activity, but only when the screen and request it
 * belongs to are still current; stale results are dropped without effect. Mode 0 merges a loaded
 * category page into the categories state and re-renders the screen. Mode 1 shows a member search
 * failure. Mode 2, which the five-argument constructor sets, handles a playback failure. The
 * meaning of first and second depends on the mode: loaded items and pagination, query and message,
 * or playing item and exception.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiResponseException;
import app.api2.Pagination;
import app.api2.SessionStore;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ListUpdateTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int id;
    public final Object first;
    public final Object second;
    public final boolean flag;

    /**
     * The general constructor, used for modes 0 and 1. Its values are stored without checks and
     * are cast only in run.
     */
    public ListUpdateTask(MainActivity activity, int id, Object first, Object second, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    /**
     * Fixes mode 2. The item is later compared by reference against the activity's playing item,
     * so it must be the very same object.
     */
    public ListUpdateTask(MainActivity activity, JSONObject item, int sessionId, Exception error, boolean canRetry) {
        this.mode = 2;
        this.activity = activity;
        this.first = item;
        this.id = sessionId;
        this.second = error;
        this.flag = canRetry;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                {
                    // Merges a loaded category page, if that category is still shown
                    MainActivity activity = this.activity;
                    if ("categories".equals(activity.currentScreen)) {
                        int category = this.id;
                        if (category == activity.selectedCategory) {
                            // Creates the categories state on first use for the selected category.
                            if (activity.categoriesState == null) {
                                activity.categoriesState = MainActivity.createCategoriesState(category);
                            }

                            JSONObject entry = MainActivity.categoryAt(category, activity.categoriesState);
                            boolean append = this.flag;
                            // With flag set, the page is appended to the items already held;
                            // otherwise the list starts empty, which replaces all earlier pages.
                            JSONArray items = append ? MainActivity.categoryItems(category, activity.categoriesState) : new JSONArray();
                            JSONArray loaded = (JSONArray) this.first;

                            for (int index = 0; index < loaded.length(); ++index) {
                                JSONObject loadedItem = loaded.optJSONObject(index);
                                // Entries that are not JSON objects are skipped.
                                if (loadedItem != null) {
                                    items.put(loadedItem);
                                }
                            }

                            Pagination pagination = (Pagination) this.second;
                            // Without pagination the page number is derived locally. Appending
                            // after page 2 gives 3, and a fresh load gives 1.
                            if (pagination == null) {
                                activity.categoryPage = append ? activity.categoryPage + 1 : 1;
                            } else {
                                activity.categoryPage = Math.max(1, pagination.page);
                            }

                            // Without pagination the page count equals the current page, so no
                            // further page is assumed. A server count of 0 is raised to 1.
                            activity.categoryPageCount = pagination != null ? Math.max(1, pagination.totalPages) : activity.categoryPage;
                            activity.categoryLoading = false;
                            activity.categoryLoadingMore = false;

                            // JSON errors are swallowed. The loading flags above are already
                            // reset, and the screen is re-rendered either way.
                            try {
                                entry.put("items", items);
                                entry.put("pagination", MainActivity.paginationJson(activity.categoryPage, activity.categoryPageCount,
                                        pagination == null ? items.length() : pagination.total));
                                activity.categoriesState.put("selected_index", category);
                            } catch (Exception e) {
                            }

                            activity.renderCategories();
                        }
                    }
                    return;
                }
            case 1:
                {
                    // Shows a member search failure only for the still current search
                    MainActivity activity = this.activity;
                    // Both the request id and the query must match the latest search, so a slower,
                    // older search cannot overwrite the result of a newer one.
                    if (this.id == activity.memberSearchRequest && "member_search".equals(activity.currentScreen)) {
                        if (((String) this.first).equals(activity.memberSearchQuery)) {
                            // The message comes from second through errorOrDefault with a fixed
                            // fallback text. The flag is passed through unchanged.
                            activity.showMemberSearchError(MainActivity.errorOrDefault((String) this.second,
                                    "\u062c\u0633\u062a\u062c\u0648\u06cc \u06a9\u0627\u0631\u0628\u0631 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."),
                                    this.flag);
                        }
                    }
                    return;
                }
            default:
                {
                    // Handles a playback failure: client errors are shown, others may be retried
                    MainActivity activity = this.activity;
                    // The playing item is compared by reference. The failure applies only if that
                    // same object is still playing and the session id has not changed.
                    if (activity.playingItem == (JSONObject) this.first) {
                        SessionStore store = activity.sessionStore;
                        if (store != null) {
                            if (this.id == store.getSessionOrEmpty().id) {
                                Exception error = (Exception) this.second;
                                if (error instanceof ApiResponseException) {
                                    ApiResponseException apiError = (ApiResponseException) error;
                                    // A status below 500 is shown as a playback error message, and
                                    // no retry is made.
                                    if (apiError.statusCode < 500) {
                                        activity.showToast(3, activity.playbackErrorMessage(apiError));
                                        return;
                                    }
                                }
                                // Other failures retry only when flag is set and fewer than 3
                                // retries are counted. The retry passes the negation of
                                // isAlternateSource. Once playbackRetries reaches 3, only the
                                // fixed toast is shown.
                                if (this.flag && activity.playbackRetries < 3) {
                                    activity.retryPlayback(activity.playbackSource, !activity.isAlternateSource());
                                } else {
                                    activity.showToast(3, "\u0627\u062a\u0635\u0627\u0644 \u067e\u062e\u0634 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
