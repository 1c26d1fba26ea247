/*
 * Applies a finished background result to the media screens. Kind 0 merges a downloads payload
 * into media details, and kind 1 looks up a saved playback position and passes it to the UI
 * thread. The constructor used fixes the kind and decides whether data holds a JSON object or a
 * local path.
 */
package app.movie.tasks;

import android.util.Log;

import app.downloads.queue.DownloadLog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlaybackTask implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final int ownerId;
    public final JSONObject payload;
    public final int revision;
    public final Object data;

    public PlaybackTask(MainActivity activity, int ownerId, JSONObject payload, int revision, String localPath) {
        this.kind = 1;
        this.activity = activity;
        this.ownerId = ownerId;
        this.payload = payload;
        this.revision = revision;
        this.data = localPath;
    }

    public PlaybackTask(MainActivity activity, JSONObject payload, int ownerId, int revision, JSONObject payloadJson) {
        this.kind = 0;
        this.activity = activity;
        this.payload = payload;
        this.ownerId = ownerId;
        this.revision = revision;
        this.data = payloadJson;
    }

    @Override
    public final void run() {
        String text;
        MainActivity mainActivity = this.activity;
        Object data = this.data;
        int revision = this.revision;
        JSONObject payload = this.payload;
        int ownerId = this.ownerId;
        switch (this.kind) {
            case 0:
                // The payload leaves the pending set before the lifecycle check, so it is cleared
                // even when the activity is closing.
                mainActivity.pendingMedia.remove(payload);
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                boolean shown = mainActivity.isMediaShown(payload);
                // The result is merged only when both the account and the media revision still
                // match. For example, revision 4 arriving after mediaRevision has moved to 5 goes
                // to refreshMedia instead.
                if (mainActivity.session.currentAccount().id == ownerId && revision == mainActivity.mediaRevision) {
                    try {
                        payload.put("_media_access_revision", revision);
                        JSONObject downloadsPayload = (JSONObject) data;
                        // A null downloads payload is stored as JSONObject.NULL, so the key exists
                        // either way.
                        payload.put("downloads_payload", downloadsPayload == null ? JSONObject.NULL : downloadsPayload);
                        if (shown) {
                            mainActivity.showMediaDetails(mainActivity.mediaContainer, payload);
                            return;
                        }
                        return;
                    } catch (JSONException e) {
                        return;
                    }
                }
                if (shown) {
                    mainActivity.refreshMedia(payload);
                    return;
                }
                return;
            default:
                text = (String) data;
                try {
                    // Only a positive position posts a TicketReadyTask, since zero or less means
                    // there is nothing to resume. Failures are logged and dropped.
                    int position = mainActivity.loadResumePosition(ownerId, payload);
                    if (position > 0) {
                        mainActivity.runOnUiThread(new TicketReadyTask(mainActivity, revision, text, position));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.w("AlmasMovie", "Playback progress resume load failed. " + DownloadLog.describeError(e));
                    return;
                }
        }
    }
}
