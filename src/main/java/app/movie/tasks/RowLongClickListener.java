/*
 * Handles a long press on a download row. While DownloadQueueStore reports queue mode it only
 * shows a message. Otherwise it turns on the activity's selection mode, toggles the row's
 * lastStatus and refreshes the selection with a fresh JSON built from queueItems.
 */
package app.movie.tasks;

import android.view.View;

import app.downloads.queue.DownloadQueueStore;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class RowLongClickListener implements View.OnLongClickListener {
    public final DownloadItemHolder holder;

    public RowLongClickListener(DownloadItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity activity = holder.activity;
        if (DownloadQueueStore.isQueueMode(activity)) {
            activity.showMessage(3, "\u0627\u0628\u062a\u062f\u0627 \u0635\u0641 \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u06a9\u0646\u06cc\u062f.");
        } else {
            activity.selectionMode = true;
            activity.toggleSelection(holder.lastStatus);
            JSONObject jSONObject = MainActivity.toQueueJson(activity.queueItems);
            activity.refreshSelection(holder.lastStatus, jSONObject);
        }
        // Returns true in both branches, so the long press is consumed and no ordinary click
        // follows.
        return true;
    }
}
