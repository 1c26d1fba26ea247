/*
 * One Runnable whose mode field picks among six jobs: rescheduling a delayed callback, sending a
 * ticket message, activating VIP, applying loaded audio tracks, posting a report and saving
 * external playback progress. Each constructor fills the untyped payload, extra, view and index
 * fields in the shape its mode reads. A mode paired with the wrong constructor's types makes run
 * throw ClassCastException. The network modes call activity.api on whichever thread runs the task,
 * and they hand every outcome to the UI through runOnUiThread with a result runnable.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiAdapter;
import app.api2.ApiClient;
import app.api2.ApiResponseException;
import app.api2.ApiPayload;
import app.downloads.queue.DownloadLog;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the case in run. Values 0 to 4 have their own case, and every other value, including
     * the 5 set by the Bundle constructor, runs the playback progress save.
     */
    public final int mode;
    public final MainActivity activity;
    public final int index;
    public final Object payload;
    public final Object extra;
    public final Object view;

    /**
     * The extra parameter is typed KeyEvent.Callback, which any View satisfies; mode 0 casts it to
     * ActiveDialogView.
     */
    public BackgroundTask(MainActivity activity, int index, Object payload, KeyEvent.Callback extra, View view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
        this.payload = payload;
        this.extra = extra;
        this.view = view;
    }

    /**
     * Fixed to mode 5, which run handles in its default case.
     */
    public BackgroundTask(MainActivity activity, Bundle input, ApiAdapter apiAdapter, int layoutIdFallback, JSONObject eventPayload) {
        this.mode = 5;
        this.activity = activity;
        this.payload = input;
        this.extra = apiAdapter;
        this.index = layoutIdFallback;
        this.view = eventPayload;
    }

    public BackgroundTask(MainActivity activity, Serializable payload, Object extra, Object view, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.extra = extra;
        this.view = view;
        this.index = index;
    }

    /**
     * Fixed to mode 3. The item, index and cache key stored here are the snapshot that run
     * compares against the live player before applying the tracks.
     */
    public BackgroundTask(MainActivity activity, JSONObject queueItem, int index, String audioCacheKey, ArrayList audioTracks) {
        this.mode = 3;
        this.activity = activity;
        this.payload = queueItem;
        this.index = index;
        this.extra = audioCacheKey;
        this.view = audioTracks;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                // Re-arms tasks[0] only when the handler exists, the flag in payload[0] is still
                // false and the view is still attached to a window. Removing pending posts first
                // leaves only this one, delayed by index milliseconds.
                if (activity.handler != null && !((boolean[]) this.payload)[0] && ((ActiveDialogView) this.extra).getWindowToken() != null) {
                    Handler handler = activity.handler;
                    Runnable[] tasks = (Runnable[]) this.view;
                    handler.removeCallbacks(tasks[0]);
                    activity.handler.postDelayed(tasks[0], this.index);
                    break;
                }
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                int messageId = this.index;
                String messageText = (String) this.payload;
                EditText input = (EditText) this.extra;
                ImageView sendButton = (ImageView) this.view;
                try {
                    JSONObject payload = activity.api.sendTicketMessage(messageId, messageText).data;
                    // A null data body becomes an empty object. No ticket or message is merged,
                    // but the thread is still marked to scroll to the newest message.
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    // The update is built on the object returned by copyJson, not on
                    // activity.ticketThread itself, and the UI runnable receives the result.
                    JSONObject current = MainActivity.copyJson(activity.ticketThread);
                    JSONObject ticketJ = payload.optJSONObject("ticket");
                    if (ticketJ != null) {
                        current.put("ticket", ticketJ);
                    }
                    JSONArray messages = current.optJSONArray("messages");
                    // A thread with no messages array gets a new one, so the returned message can
                    // be appended.
                    if (messages == null) {
                        messages = new JSONArray();
                        current.put("messages", messages);
                    }
                    JSONObject messageJson = payload.optJSONObject("message");
                    if (messageJson != null) {
                        messages.put(messageJson);
                    }
                    current.put("scroll_to_newest", true);
                    activity.runOnUiThread(new PostSubmitRunnable(activity, input, current, 1));
                } catch (ApiResponseException error) {
                    String msg = activity.describeApiError(error);
                    activity.runOnUiThread(new ViewResetTask(activity, sendButton, msg, 1));
                } catch (Exception ex) {
                    activity.runOnUiThread(new SendResetTask(activity, sendButton, 1));
                }
                break;
            }
            case 2: {
                MainActivity activity = this.activity;
                String url = (String) this.payload;
                String idempotencyKey = (String) this.extra;
                JSONObject requestMap = (JSONObject) this.view;
                // Here index holds the VIP activation count read before the request, and every
                // result runnable receives it.
                int previousVipActivationCount = this.index;
                try {
                    // gems_required and days are read from the chosen package object, and optInt
                    // gives 0 for either when it is missing. The payload string is passed as the
                    // third argument.
                    ApiPayload result = activity.api.activateVip(requestMap.optInt("gems_required"), requestMap.optInt("days"), url, idempotencyKey);
                    activity.runOnUiThread(new ActionRunnable(previousVipActivationCount, 4, activity, result));
                } catch (ApiResponseException error) {
                    String message = activity.describeApiError(error);
                    activity.runOnUiThread(new ActivityActionTask(activity, previousVipActivationCount, message, 8));
                } catch (Exception ex) {
                    activity.runOnUiThread(new UiTask(previousVipActivationCount, 12, activity));
                }
                break;
            }
            case 3: {
                MainActivity activity = this.activity;
                JSONObject item = (JSONObject) this.payload;
                int index = this.index;
                String audioCacheKey = (String) this.extra;
                ArrayList tracks = (ArrayList) this.view;
                // The tracks are applied only if all of these still hold: the player is the
                // internal one, on the same item object (compared by reference), at the same
                // index, not released, and with the same cache key. Otherwise the result is
                // dropped.
                if ("internal_player".equals(activity.playerMode) && item == activity.playingItem && index == activity.playingIndex && !activity.playerReleased && audioCacheKey.equals(activity.audioCacheKey)) {
                    // Clearing and then calling addAll replaces the contents of the activity's
                    // existing list in place.
                    activity.audioTracks.clear();
                    activity.audioTracks.addAll(tracks);
                    activity.onSubtitleCuesLoaded();
                    activity.updateTrackButtons();
                    break;
                }
                break;
            }
            case 4: {
                MainActivity activity = this.activity;
                int commentId = this.index;
                JSONObject reportBody = (JSONObject) this.payload;
                Dialog reportDialog = (Dialog) this.extra;
                Button statusView = (Button) this.view;
                try {
                    // Math.max keeps the id at least 1, so commentId 0 or -3 posts to
                    // /posts/1/reports, while 42 posts to /posts/42/reports.
                    JSONObject response = ((ApiClient) activity.api.target).request("POST", "/posts/" + Math.max(1, commentId) + "/reports", true, reportBody).data;
                    // A null response body gives an empty message.
                    String msg = response != null ? response.optString("message", "") : "";
                    activity.runOnUiThread(new app.task.ActionRunnable(activity, reportDialog, msg, 21));
                } catch (Exception ex) {
                    // Every failure here, API errors included, is turned into text by
                    // describeError and sent to the status button.
                    String text = activity.describeError(ex);
                    activity.runOnUiThread(new SubmitResultTask(activity, statusView, text, 1));
                }
                break;
            }
            default: {
                Bundle input = (Bundle) this.payload;
                ApiAdapter api = (ApiAdapter) this.extra;
                int layoutIdFallback = this.index;
                JSONObject event = (JSONObject) this.view;
                MainActivity activity = this.activity;
                try {
                    // Progress is sent only when isPlaybackSessionValid accepts the bundle. The
                    // bundle's generation string is sent along with the event.
                    if (activity.isPlaybackSessionValid(input)) {
                        String generation = input.getString("generation");
                        ((ApiClient) api.target).updatePlaybackProgress(layoutIdFallback, generation, event);
                    }
                } catch (Exception ex) {
                    // A failed save is only logged; nothing is shown and the task ends.
                    Log.w("CinemaHub", "External playback progress save failed. " + DownloadLog.describeError(ex));
                }
                break;
            }
        }
    }
}
