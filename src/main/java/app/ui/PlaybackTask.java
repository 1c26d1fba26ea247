/*
 * Runs one of three MainActivity jobs chosen by mode: saving playback progress through apiClient3
 * on the thread that runs it, or two UI updates from data already fetched. The first constructor
 * fixes mode 0 and stores elapsedMs in position, and the second stores songId there. Each branch
 * casts payload to the type it needs.
 */
package app.ui;

import android.util.Log;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Runs one of three small MainActivity jobs, chosen by {@link #mode}.
 */
public final class PlaybackTask implements Runnable {
    /** 0 = playback progress, 1 = ticket detail, other = comments list fetch. */
    public final int mode;
    public final MainActivity activity;
    public final Object payload;
    public final int postId;
    public final int position;

    public PlaybackTask(MainActivity activity, int postId, JSONObject progressPayload, int elapsedMs) {
        this.mode = 0;
        this.activity = activity;
        this.postId = postId;
        this.payload = progressPayload;
        this.position = elapsedMs;
    }

    public PlaybackTask(MainActivity activity, Object payload, int postId, int songId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.postId = postId;
        this.position = songId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                JSONObject progressPayload = (JSONObject) payload;
                try {
                    activity.apiClient3.saveProgress(postId, progressPayload);
                    activity.lastSaveTime = System.currentTimeMillis();
                    // Written only after a save succeeds, so a failed save leaves the earlier time
                    // and index in place.
                    activity.selectedIndex = position;
                } catch (Exception e) {
                    Log.w("AlmasMovie", "Playback progress save failed silently. postId=" + postId, e);
                } finally {
                    // Cleared in finally, so isBusy is reset whether the save succeeded or threw.
                    activity.isBusy = false;
                }
                break;
            case 1:
                JSONObject ticket = (JSONObject) payload;
                activity.hasMoreResults = false;
                activity.renderTicketDetail(ticket);
                // Posted to the scroll view so it runs later from its queue, after the detail just
                // rendered. postId and position are floored at 0.
                if (activity.scrollView != null) activity.scrollView.post(new DownloadProgressTask(activity, Math.max(0, postId), Math.max(0, position), 4));
                break;
            default:
                String responseBody = (String) payload;
                // State is reset and the message shown only when applyFetchResults returns true;
                // on false nothing changes here.
                if (activity.applyFetchResults(postId, position, responseBody)) {
                    activity.isLoading = false;
                    activity.refreshCommentsView();
                    activity.showMessage(3, "\u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0627\u0645\u0646\u062a\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                }
                break;
        }
    }
}
