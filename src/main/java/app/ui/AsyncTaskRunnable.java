/*
 * Runnable whose role is set by its constructor: kind 0 reports a failed comment load, and kind 1
 * continues loading comments. The fields are shared between roles: asyncTaskReplacement holds the
 * request key or a JSONObject, and task holds the message or the id array.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AsyncTaskRunnable implements Runnable {
    public final int asyncTaskKind;
    public final MainActivity activity;
    public final Object asyncTaskReplacement;
    public final int count;
    public final int limit;
    public final Object task;
    public AsyncTaskRunnable(MainActivity activity, String requestKey, int count, int limit, String message)  { this.asyncTaskKind = 0; this.activity = activity; this.asyncTaskReplacement = requestKey; this.count = count; this.limit = limit; this.task = message; }
    public AsyncTaskRunnable(MainActivity activity, JSONObject replacement, JSONArray ids, int cursorOffset, int page)  { this.asyncTaskKind = 1; this.activity = activity; this.asyncTaskReplacement = replacement; this.task = ids; this.count = cursorOffset; this.limit = page; }
    @Override public final void run() {
        int ignored = MainActivity.colorBackground;
        switch (this.asyncTaskKind) {
        case 0:
            // A callback for a request that is no longer current is dropped, so a late failure
            // cannot clear isLoading for a newer load.
            if (!activity.matchesRequest(count, limit, (String) asyncTaskReplacement)) return;
            activity.isLoading = false;
            activity.refreshCommentsView();
            activity.showMessage(3, MainActivity.firstNonEmpty((String) task, "دریافت کامنت‌ها ناموفق بود."));
            return;
        default:
            // Advances count by 1 and limit by 2. For example, a task built with cursorOffset 3
            // and page 4 calls loadMoreComments with 4 and 6.
            activity.loadMoreComments((JSONObject) asyncTaskReplacement, (JSONArray) task, count + 1, limit + 2);
            return;
        }
    }
}
