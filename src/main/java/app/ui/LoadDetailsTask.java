/*
 * Runnable whose behaviour depends on mode. Modes 0 and 1 fetch a list or a post together with its
 * comments, then post a ResultRunnable to the UI thread, so they must run in the background. Other
 * modes move scrollView and must run on the UI thread. The three ints are reused per mode: itemId
 * is the id to fetch or, when scrolling, a fallback base position, and bottomMargin and
 * scrollOffset go to the comments fetch or serve as scroll offsets.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import app.api2.ApiClient;
import app.api2.ApiPayload;

import org.json.JSONObject;

public final class LoadDetailsTask implements Runnable {
    // 0 and 1 load a payload together with its comments; any other value restores the scroll position
    public final int mode;
    public final MainActivity activity;
    public final int itemId;
    public final int bottomMargin;
    public final int scrollOffset;


    public LoadDetailsTask(MainActivity activity, int itemId, int bottomMargin, int scrollOffset, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.itemId = itemId;
        this.bottomMargin = bottomMargin;
        this.scrollOffset = scrollOffset;
    }

    @Override public void run() {
        int spacing = bottomMargin;
        int composer = itemId;
        int list = scrollOffset;
        switch (mode) {
            case 0 -> {
                MainActivity activity = this.activity;
                try {
                    JSONObject response = ((ApiClient) activity.apiClient3.api).fetchLists(composer, 1).data;
                    // A null response becomes an empty object, so ResultRunnable and copyJson
                    // always get a non-null post.
                    final JSONObject post = response == null ? new JSONObject() : response;
                    ApiPayload comments = activity.apiClient3.fetchListComments(composer, spacing, list);
                    // The comment keys are written into the object copyJson returns.
                    // ResultRunnable receives both post and that payload.
                    JSONObject payload = MainActivity.copyJson(post);
                    payload.put("comments_payload", comments.data);
                    payload.put("comments_meta", comments.meta);
                    final ApiPayload finalComments = comments;
                    final JSONObject finalPayload = payload;
                    activity.runOnUiThread(new ResultRunnable(activity, post, finalPayload, finalComments, 0));
                } catch (Exception e) {
                    // Any failure, including one in the comments fetch, is reported as
                    // ActivityActionTask2 code 19. Mode 1 uses code 25.
                    activity.runOnUiThread(new ActivityActionTask2(activity, 19));
                }
            }
            case 1 -> {
                MainActivity activity = this.activity;
                try {
                    JSONObject response = activity.apiClient3.fetchPost(composer).data;
                    final JSONObject post = response == null ? new JSONObject() : response;
                    try {
                        // A downloads failure does not abort the load. The key is then left out,
                        // and the detail asks for the downloads again (loadDownloadsOf).
                        post.put("downloads_payload", activity.apiClient3.fetchDownloads(composer).data);
                    } catch (Exception ignored) {
                    }
                    // A comments failure here still aborts the whole load, unlike the downloads
                    // fetch above.
                    ApiPayload comments = activity.apiClient3.fetchPostComments(composer, spacing, list);
                    JSONObject payload = MainActivity.copyJson(post);
                    payload.put("comments_payload", comments.data);
                    payload.put("comments_meta", comments.meta);
                    final ApiPayload finalComments = comments;
                    final JSONObject finalPayload = payload;
                    activity.runOnUiThread(new ResultRunnable(activity, post, finalPayload, finalComments, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityActionTask2(activity, 25));
                }
            }
            default -> {
                MainActivity activity = this.activity;
                View child = activity.scrollView.getChildAt(0);
                // Targets the content's bottom minus bottomMargin, floored at 0, and falls back to
                // itemId when there is no child. Example: bottom 2000, margin 300 and offset 50
                // scroll to 1750.
                int bottom = child != null ? Math.max(0, child.getBottom() - spacing) : composer;
                activity.scrollView.scrollTo(0, bottom + list);
            }
        }
    }
}
