package app.movie.tasks;

import android.media.AudioManager;
import android.os.SystemClock;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api.PlaybackState;
import app.api2.ApiResponseException;
import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadQueueStore;
/* imports of the media3 case left out of the build:
import audio.AudioConfigSource;
import androidx.media3.common.util.Log;
import player.FocusChangeHandler;
import player.FocusController;
import player.OutputHolder;
import player.PlayerEngine;
*/

/**
 * One Runnable for many small jobs. target is the MainActivity for actions 0-13 and a
 * FocusChangeHandler otherwise. value's meaning depends on action.
 */
public final class UiTask implements Runnable {
    public final int action;
    public final Object target;
    public final int value;
    public UiTask(int value, int action, Object target) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    public void run() {
        switch (action) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                String pendingKey = activity.feedKey;
                // Only schedules the load on the executor. Actions 3, 9, 11 and 13 do blocking
                // work themselves and post results with runOnUiThread.
                activity.executor.execute(new PageLoadTask(activity, pendingKey, 1, value, false));
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                activity.unreadLoading = false;
                activity.unreadCount = value;
                // Keeps the cached notifications state in step with the counter; a JSON failure is
                // ignored.
                if (activity.notificationsState != null) try { activity.notificationsState.put("unread_count", value); } catch (Exception ignored) { }
                activity.updateUnreadBadge();
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) target;
                String reviewKey = activity.reviewKey;
                activity.executor.execute(new PageLoadTask(activity, 1, reviewKey, value, false));
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) target;
                int count = 0;
                for (DownloadItem downloadItem : (ArrayList<DownloadItem>) DownloadQueueStore.getAllItems(activity)) {
                    // Only resumable items are started. One item's failure does not stop the rest,
                    // and only started items are counted.
                    if (!MainActivity.isResumable(downloadItem)) continue;
                    boolean started = false;
                    try {
                        started = activity.startDownload(downloadItem);
                    } catch (Exception ignored) {
                    }
                    if (started) count++;
                }
                // Sends the started count back to the UI thread.
                activity.runOnUiThread(new MainActivityTask2(activity, count, value, 3));
                break;
            }
            case 4: {
                MainActivity activity = (MainActivity) target;
                activity.downloadCountLoading = false;
                // elapsedRealtime is unaffected by wall-clock changes.
                activity.downloadCountUpdatedAt = SystemClock.elapsedRealtime();
                activity.downloadCount = value;
                // The title is refreshed only while the downloads screen is shown.
                if ("downloads".equals(activity.currentScreen) && activity.downloadsTitleView != null)
                    MainActivity.setViewText(activity.downloadsTitleView, activity.downloadsTitle + "  " + activity.downloadCount);
                break;
            }
            case 5: {
                MainActivity activity = (MainActivity) target;
                activity.badgeCount = value;
                activity.refreshBadge();
                break;
            }
            case 6: {
                MainActivity activity = (MainActivity) target;
                activity.unreadCount = value;
                activity.updateUnreadBadge();
                break;
            }
            case 7: {
                MainActivity activity = (MainActivity) target;
                activity.scrollRestoreTask = null;
                // Scrolls only when content exists to restore into.
                if (activity.hasContent()) activity.scrollView.scrollTo(0, value);
                break;
            }
            case 8: {
                MainActivity activity = (MainActivity) target;
                activity.olderMessagesLoading = false;
                activity.showMessage(3, "دریافت پیام\u200cهای قدیمی\u200cتر ناموفق بود.");
                // Works on a copy so chatState is unchanged. Negative offsets are clamped to 0.
                JSONObject state = MainActivity.copyJson(activity.chatState);
                try {
                    state.put("restore_scroll_y", Math.max(0, value));
                } catch (Exception ignored) {
                }
                activity.renderChat(state);
                break;
            }
            case 9: {
                MainActivity activity = (MainActivity) target;
                int token = value;
                try {
                    JSONObject data = activity.api.submitAction(token).data;
                    // A missing data object or message gives an empty message.
                    String message = data != null ? data.optString("message", "") : "";
                    activity.runOnUiThread(new MessageTask(4, message, activity));
                } catch (ApiResponseException exception) {
                    String message = activity.errorMessage(exception);
                    activity.runOnUiThread(new MessageTask(5, message, activity));
                } catch (Exception exception) {
                    activity.runOnUiThread(new UiUpdateTask(activity, 23));
                }
                break;
            }
            case 10: {
                MainActivity activity = (MainActivity) target;
                // Only the latest search generation is reported; failures of older searches are
                // ignored.
                if (value == activity.searchGeneration && activity.isSearchVisible()) {
                    activity.searchLoading = false;
                    activity.searchLoadingMore = false;
                    activity.setSearchProgress(false);
                    if (activity.searchStatusView != null)
                        activity.searchStatusView.setText("جستجو ناموفق بود. دوباره تلاش کنید.");
                    activity.showMessage(3, "جستجو ناموفق بود.");
                }
                break;
            }
            case 11: {
                MainActivity activity = (MainActivity) target;
                int requestToken = value;
                try {
                    PlaybackState state = activity.api.fetchPlaybackState();
                    activity.runOnUiThread(new ItemRunnable(activity, requestToken, state, 1));
                } catch (Exception ignored) {
                }
                break;
            }
            case 12:
                ((MainActivity) target).finishPurchase(
                        value, 3,
                        "نتیجه خرید دریافت نشد. سابقه اشتراک\u200cها را بررسی کنید.",
                        false
                );
                break;
            case 13: {
                MainActivity activity = (MainActivity) target;
                int requestToken = value;
                try {
                    PlaybackState state = activity.api.fetchPlaybackState();
                    activity.runOnUiThread(new ItemRunnable(activity, requestToken, state, 0));
                } catch (Exception exception) {
                    activity.runOnUiThread(new MainActivityTask3(activity, 3));
                }
                break;
            }
            /* media3 1.4.1's AudioFocusManager focus-change listener, merged in by R8: no app code posts it, so
               it stays out of the build, unchanged (README).
            default: {
                FocusChangeHandler handler = (FocusChangeHandler) target;
                FocusController controller = handler.controller;
                int focusChange = value;
                // Audio focus: transient losses and ducking go to the last branch, other changes
                // are handled here.
                if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        OutputHolder output = controller.output;
                        if (output != null) {
                            PlayerEngine player = output.player;
                            // On permanent loss, playback gets a pause command before focus is
                            // abandoned.
                            player.applyFocusCommand(-1, 2, player.getPlayWhenReady());
                        }
                        controller.abandonFocus();
                        controller.setFocusState(1);
                    } else {
                        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            controller.setFocusState(2);
                            OutputHolder output = controller.output;
                            if (output != null) {
                                PlayerEngine player = output.player;
                                player.applyFocusCommand(1, 1, player.getPlayWhenReady());
                                break;
                            }
                        } else {
                            // Unknown focus changes are only logged; no state changes.
                            Log.w("AudioFocusManager", "Unknown focus change type: " + focusChange);
                        }
                    }
                } else {
                    // Ducking only pauses playback for this attribute type; otherwise volume is lowered.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        AudioConfigSource attributes = controller.attributes;
                        // Ducking for any attribute type other than 1 only records state 4 and
                        // sends no player command.
                        if (attributes == null || attributes.type != 1) {
                            controller.setFocusState(4);
                            break;
                        }
                    }
                    OutputHolder output = controller.output;
                    if (output != null) {
                        PlayerEngine player = output.player;
                        // Transient loss, or ducking for type 1, pauses playback and records state
                        // 3.
                        player.applyFocusCommand(0, 1, player.getPlayWhenReady());
                    }
                    controller.setFocusState(3);
                }
                break;
            }
            */
        }
    }
}
