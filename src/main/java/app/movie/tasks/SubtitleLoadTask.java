/*
 * Background task with two modes fixed by its constructor. Mode 0 fetches a title by index and
 * passes its downloads object to DownloadsTask on the UI thread. Mode 1 parses the subtitle file
 * at path and hands the cues to BackgroundTask. Each mode posts its own failure Runnable instead
 * of throwing.
 */
package app.movie.tasks;

import android.util.Log;

import app.api2.ApiPayload;
import app.downloads.queue.DownloadLog;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class SubtitleLoadTask implements Runnable {
    public final int mode;
    public final int index;
    public final JSONObject item;
    public final String path;
    public final MainActivity activity;
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                try {
                    final ApiPayload response = activity.api.fetchTitle(index);
                    final JSONObject data = response.data != null ? response.data : null;
                    // Missing data or a missing downloads entry yields null, which DownloadsTask
                    // receives unchanged.
                    final JSONObject downloads = data != null ? data.optJSONObject("downloads") : null;
                    activity.runOnUiThread(new DownloadsTask((Object) this.activity, (Object) this.item, this.path, downloads, 4));
                } catch (Exception e) {
                    // The exception is turned into text with errorMessage and shown through
                    // MessageTask.
                    final String message = activity.errorMessage(e);
                    activity.runOnUiThread(new MessageTask(3, message, activity));
                }
                break;
            }
            default: {

                try {
                    final ArrayList cues = activity.parseSubtitles(path);
                    // An empty cue list is treated as a failure, so the error path runs instead of
                    // loading zero cues.
                    if (cues.isEmpty()) {
                        throw new IllegalStateException("Subtitle file was downloaded but no subtitle cues were parsed.");
                    }
                    activity.runOnUiThread(new BackgroundTask(this.activity, this.item, this.index, this.path, cues));
                } catch (Exception e) {
                    // Failures are logged with DownloadLog's description of the exception, and
                    // ConversationTask mode 4 is posted for the same item and index.
                    Log.e("AlmasMovie", "Internal subtitle loading failed. " + DownloadLog.describeError(e));
                    activity.runOnUiThread(new ConversationTask(this.activity, this.item, this.index, 4));
                }
                break;
            }
        }
    }

    public SubtitleLoadTask(MainActivity mainActivity, int i, JSONObject jSONObject, String str) {
        mode = 0;
        this.activity = mainActivity;
        this.index = i;
        this.item = jSONObject;
        this.path = str;
    }

    public SubtitleLoadTask(MainActivity mainActivity, String str, JSONObject jSONObject, int i) {
        mode = 1;
        this.activity = mainActivity;
        this.path = str;
        this.item = jSONObject;
        this.index = i;
    }
}
