/*
 * Dispatches on an action code, with position carrying that action's integer: a scroll offset, an
 * unread count, a request id, a list id, a post id or an item id. Actions 1, 2, 9 and the default
 * do blocking work (a download-queue scan or API calls) and hand their outcome to runOnUiThread.
 * Actions 6 and 8 submit a LoadTask to the activity's executor, and the remaining actions touch
 * views or activity fields directly. Action 0 scrolls, then schedules action 5 to repeat the same
 * scroll 60 ms later.
 */
package app.ui;

import java.util.Iterator;

import app.api2.ApiClient;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadQueueStore;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/** Small activity task keyed by an action code; some actions run in the background and post their result back to the UI thread. */
public final class UiTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final int position;

    public UiTask(MainActivity activity, int position, int action) {
        this.action = action;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int position = this.position;
        switch (this.action) {
            case 0:
                activity.scrollView.scrollTo(0, position);
                activity.scrollView.postDelayed(new UiTask(activity, position, 5), 60L);
                return;
            case 1:
                // Counts the queue items that pass canAutoStart and for which tryStartDownload
                // returns true. An exception on one item is swallowed and the loop moves on to the
                // next.
                Iterator<DownloadItem> it = DownloadQueueStore.getAllItems(activity).iterator();
                int started = 0;
                while (it.hasNext()) {
                    DownloadItem item = it.next();
                    if (MainActivity.canAutoStart(item)) {
                        try {
                            if (activity.tryStartDownload(item)) {
                                started++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                activity.runOnUiThread(new DownloadProgressTask(activity, started, position, 1));
                return;
            case 2:
                try {
                    // position is the list id, and only page 1 is requested.
                    ApiPayload lists = ((ApiClient) activity.apiClient3.listsApi).fetchLists(position, 1);
                    activity.runOnUiThread(new PrepareDoneTask(activity, lists, 3));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionRunnable(activity, 1));
                    return;
                }
            case 3:
                activity.pageIndex = position;
                activity.rebuildFileList();
                return;
            case 4:
                // Here position is stored as retryCount4 before the navigation tabs are redrawn.
                activity.retryCount4 = position;
                activity.refreshNavigationTabs();
                return;
            case 5:
                activity.scrollView.scrollTo(0, position);
                return;
            case 6:
                // Uses the (String, int) constructor, so this re-runs the member search on page 1
                // in replace mode, with position as the request id.
                activity.executor.execute(new LoadTask(activity, activity.searchQuery, 1, this.position, false));
                return;
            case 7:
                // Clears the refresh flag, then stores the unread count both in pageIndex and,
                // when a feed is cached, in its unread_count.
                activity.isRefreshing2 = false;
                activity.pageIndex = position;
                if (activity.lastFeed != null) {
                    try {
                        activity.lastFeed.put("unread_count", position);
                    } catch (Exception ignored) {
                    }
                }
                activity.rebuildFileList();
                return;
            case 8:
                // Uses the (int, String) constructor, so this re-runs the title search on page 1
                // in replace mode.
                activity.executor.execute(new LoadTask(activity, 1, activity.searchResultsQuery, this.position, false));
                return;
            case 9:
                try {
                    // position is the post id. If this fetch fails, the outer catch posts
                    // ActionRunnable 5.
                    JSONObject data = activity.apiClient3.fetchPost(position).data;
                    try {
                        // Downloads and comments are optional, so the detail still opens when either
                        // fetch fails: failed comments are stored empty, failed downloads are left
                        // out and the detail asks for them again (loadDownloadsOf). Only a failed
                        // post fetch reports action 5.
                        data.put("downloads_payload", activity.apiClient3.fetchPostDownloads(position).data);
                    } catch (Exception e) {
                        // not stored: an empty payload would read as a title without links
                    }
                    try {
                        ApiPayload comments = activity.apiClient3.fetchPostComments(position, 1);
                        data.put("comments_payload", comments.data);
                        data.put("comments_meta", comments.meta);
                    } catch (Exception e) {
                        data.put("comments_payload", new JSONObject());
                        data.put("comments_meta", new JSONObject());
                    }
                    // ActionTask2 code 19 shows the post detail and scrolls to the top.
                    activity.runOnUiThread(new ActionTask2(activity, data, 19));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new ActionRunnable(activity, 5));
                    return;
                }
            case 10:
                // Stale failures are ignored: nothing happens unless position still equals
                // destroyGeneration and the search screen is showing.
                if (position != activity.destroyGeneration || !activity.isSearchScreen()) {
                    return;
                }
                activity.dirty = false;
                activity.hasPendingUpdate = false;
                activity.setSearchLoading2(false);
                if (activity.statusText != null) {
                    activity.statusText.setText("\u062c\u0633\u062a\u062c\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f. \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                }
                activity.showMessage(3, "\u062c\u0633\u062a\u062c\u0648 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                return;
            case 11:
                activity.hasMoreResults = false;
                activity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0642\u062f\u06cc\u0645\u06cc\u200c\u062a\u0631 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                // The ticket detail is redrawn from a copy of cachedConfig. restore_scroll_y is
                // clamped to zero or more, so -40 becomes 0.
                JSONObject state = MainActivity.copyJson(activity.cachedConfig);
                try {
                    state.put("restore_scroll_y", Math.max(0, position));
                } catch (Exception e) {
                }
                activity.renderTicketDetail(state);
                return;
            default:
                // Sends submitAction for the item id in position. The message stays empty when
                // data is null or has no message key, and it is posted with code 7. API errors
                // post the built error text with code 8, and any other failure posts SuccessTask
                // 8.
                String message = "";
                try {
                    JSONObject data = activity.apiClient3.submitAction(position).data;
                    if (data != null) {
                        message = data.optString("message", "");
                    }
                    activity.runOnUiThread(new UiMessageTask(activity, message, 7));
                    return;
                } catch (ApiResponseException apiEx) {
                    message = activity.buildErrorMessage(apiEx);
                    activity.runOnUiThread(new UiMessageTask(activity, message, 8));
                    return;
                } catch (Exception e) {
                    activity.runOnUiThread(new SuccessTask(activity, 8));
                    return;
                }
        }
    }
}
