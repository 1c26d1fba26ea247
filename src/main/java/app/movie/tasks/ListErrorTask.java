/*
 * Runnable with three jobs, each fixed by the constructor used. Mode 0 saves playback progress for
 * the signed-in user. If the same playback is still current, it records when and at which position
 * the save happened, and it clears that playback's saving flag. Mode 1 fetches a post's download
 * list and posts a PlaybackTask with the result, or with null. Mode 2 marks a comment list's
 * pending page request as failed and may report the failure to the activity.
 */
package app.movie.tasks;

import android.util.Log;

import app.api.ApiAdapter;
import app.api2.ApiClient;
import app.api2.SessionStore;
import app.downloads.queue.DownloadLog;
import app.ui.widget.CommentListView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ListErrorTask implements Runnable {

    public final int mode;

    public final MainActivity activity;
    public final int value;
    public final Object target;
    public final int id;
    public final JSONObject json;
    public final int position;

    /**
     * Each constructor sets its own mode, and target holds a JSONObject, an ApiAdapter or a
     * CommentListView respectively.
     */
    public ListErrorTask(MainActivity activity, int id, int number, JSONObject json, JSONObject current, int position) {
        this.mode = 0;
        this.activity = activity;
        this.id = id;
        this.value = number;
        this.json = json;
        this.target = current;
        this.position = position;
    }

    public ListErrorTask(MainActivity activity, ApiAdapter apiAdapter, int i, JSONObject json, int n, int position) {
        this.mode = 1;
        this.activity = activity;
        this.target = apiAdapter;
        this.id = i;
        this.json = json;
        this.value = n;
        this.position = position;
    }

    public ListErrorTask(MainActivity mainActivity, CommentListView list, int id, int value, int position, JSONObject jSONObject) {
        this.mode = 2;
        this.activity = mainActivity;
        this.target = list;
        this.id = id;
        this.value = value;
        this.position = position;
        this.json = jSONObject;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                int id = this.id;
                int value = this.value;
                JSONObject json = this.json;
                JSONObject current = (JSONObject) this.target;
                int i3 = this.position;
                try {
                    SessionStore sessionStore = mainActivity.sessionStore;
                    // Progress is sent only when the captured user id still matches the session,
                    // so a save is dropped after an account switch.
                    if (sessionStore != null && id == sessionStore.getSessionOrEmpty().userId) {
                        ((ApiClient) mainActivity.apiHolder.client).updatePlaybackProgress(value, null, json);
                        // Identity check: the save time and position are recorded only if the
                        // playback captured when the task was built is still the current one.
                        if (mainActivity.currentPlayback == current) {
                            mainActivity.lastProgressSaveTime = System.currentTimeMillis();
                            mainActivity.lastSavedPosition = i3;
                        }
                    }
                } catch (Exception playbackSaveError) {
                    Log.w("AlmasMovie", "Playback progress save failed. " + DownloadLog.describeError(playbackSaveError));
                } finally {
                    // The finally block clears the flag even when the save throws, but only for
                    // the same playback, so a newer playback's flag is left alone.
                    if (mainActivity.currentPlayback == current) {
                        mainActivity.progressSaving = false;
                    }
                }
                return;

            }
            case 1: {
                ApiAdapter api = (ApiAdapter) this.target;
                int postId = this.id;
                int targetId = this.value;
                JSONObject post = this.json;
                int i = this.position;

                JSONObject downloads = null;
                try {
                    JSONObject response = api.getPostDownloads(postId).data;
                    // A response counts only if it has a downloads object. Otherwise, or on any
                    // exception, PlaybackTask receives null.
                    if (response != null && response.optJSONObject("downloads") != null) {
                        downloads = response;
                    }
                } catch (Exception ignored) {
                }
                activity.runOnUiThread(new PlaybackTask(activity, post, targetId, i, downloads));
                return;
            }

            default: {
                MainActivity activity = this.activity;

                CommentListView list = (CommentListView) this.target;
                int targetPostId = this.id;
                // Acts only when the list still reports this post's request as pending, so a late
                // failure for another post is ignored.
                if (list.isPendingRequest(targetPostId)) {
                    MainActivityTask2 pendingRequest = list.pendingRequest;
                    if (pendingRequest != null) {
                        // The queued request is removed before the list is marked failed, and page
                        // is reset to the value captured in the task.
                        list.mainHandler.removeCallbacks(pendingRequest);
                    }
                    list.loading = false;
                    list.loadFailed = true;
                    list.page = this.value;
                    list.adapter.notifyDataSetChanged();
                    // The activity callback fires only for the activity's own comment list, when
                    // the captured user still matches the session and json is null.
                    if (list == activity.commentList) {
                        int targetUserId = this.position;
                        int currentUserId = activity.sessionStore.getSessionOrEmpty().userId;
                        if (targetUserId == currentUserId && this.json == null) {
                            activity.onCommentsLoadFailed();
                        }
                    }
                }
                return;
            }
        }
    }
}
