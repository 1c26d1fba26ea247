/*
 * Runnable that either starts a subtitle download or moves on to the next subtitle candidate,
 * depending on subtitleMode. In download mode it passes the item and details to startDownload,
 * together with an AsyncTaskRunnable carrying the entry, list, index and count. Otherwise it
 * raises both index and count by one and calls tryNextSubtitle.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubtitleTask extends Object implements Runnable {
    public final boolean subtitleMode;
    public final JSONObject item;
    public final JSONArray list;
    public final JSONObject details;
    public final JSONObject entry;
    public final int index;
    public final MainActivity activity;
    public final int count;

    public SubtitleTask(MainActivity activity, boolean subtitleMode, JSONObject item, JSONObject details, JSONObject entry, JSONArray list, int index, int count) {
        this.activity = activity;
        this.subtitleMode = subtitleMode;
        this.item = item;
        this.details = details;
        this.entry = entry;
        this.list = list;
        this.index = index;
        this.count = count;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean subtitleMode = this.subtitleMode;
        JSONObject entry = this.entry;
        JSONArray list = this.list;
        int index = this.index;
        int count = this.count;
        if (subtitleMode) {
            AsyncTaskRunnable task = new AsyncTaskRunnable(activity, entry, list, index, count);
            activity.startDownload(this.item, this.details, "subtitle", task);
        } else {
            // Both counters rise together: index 2 and count 1 become 3 and 2 before the next
            // attempt.
            ++index;
            ++count;
            activity.tryNextSubtitle(entry, list, index, count);
        }

    }
}
