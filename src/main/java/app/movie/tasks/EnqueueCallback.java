/*
 * Receives the results of a link lookup for one key and turns them into download-queue entries.
 * onPayload only forwards the stage to the activity. enqueue builds a candidate item, expands it
 * into queue entries and writes them through DownloadQueueStore, showing a message and stopping at
 * the first step that fails. When the store reports a negative count, the JSON queue is loaded
 * again and matched by identity_key and type among "video", "subtitle" and "video_with_subtitle":
 * existing entries move to the top, pending halves merge into one combined item, or a half that
 * has not started is queued on its own.
 */
package app.movie.tasks;

import android.database.SQLException;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api2.ApiResponseException;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;

public final class EnqueueCallback implements DownloadCallback2 {
    public final MainActivity activity;
    /**
     * Passed unchanged to every activity call, so all items built here belong to this key.
     */
    public final String key;

    public EnqueueCallback(MainActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onPayload(String stage, JSONObject payload) {
        // The payload is ignored; only the stage and the key reach the activity.
        this.activity.onLinkResult(stage, this.key);
    }

    @Override
    public void enqueue(JSONObject subtitle, JSONObject video) {
        JSONObject candidate = this.activity.buildDownloadItem(this.key, subtitle, video);
        // A null candidate means no item could be built, so nothing is queued.
        if (candidate == null) {
            this.activity.showMessage(3, "ساخت آیتم دانلود ناموفق بود.");
            return;
        }
        ArrayList items;
        try {
            // The called method does not declare this exception; the dead throw keeps the catch legal.
            if (false) {
                throw (ApiResponseException) null;
            }
            items = this.activity.buildQueueEntries(this.key, candidate);
        } catch (ApiResponseException exception) {
            this.activity.handleApiFailure(false);
            return;
        }
        // An empty entry list stops the flow before the store is opened.
        if (items.isEmpty()) {
            this.activity.showMessage(3, "لینک معتبری برای افزودن به دانلودر آماده نشد.");
            return;
        }
        int queued;
        try {
            // If the store cannot be opened, the user gets a message and nothing is logged or
            // refreshed.
            queued = DownloadQueueStore.enqueue(this.activity, items);
        } catch (SQLException ex) {
            this.activity.showMessage(3, "صف دانلود باز نشد. فایل\u200cهای شما محفوظ\u200cاند. فضای آزاد حافظه را بررسی کنید و دوباره تلاش کنید.");
            return;
        }
        DownloadLog.logInfo(this.activity, "stable_enqueue_item");
        this.activity.refreshDownloads();
        String modal;
        // A positive count gives a type-2 "added" message; zero or a negative count gives a type-1
        // "already in queue" message, and only a negative count goes on to the reconciliation
        // below.
        if (queued > 0) {
            modal = "به صف دانلود اضافه شد.";
        } else {
            modal = "این آیتم قبلا در صف دانلود وجود دارد.";
        }
        MainActivity mainActivity = this.activity;
        int type = queued > 0 ? 2 : 1;
        mainActivity.showMessage(type, modal);
        if (queued < 0) {
            JSONArray queue = mainActivity.loadQueue();
            // Missing fields fall back to an empty identity and type "video", so an untyped
            // candidate is handled as a video.
            String identityKey = candidate.optString("identity_key", "");
            String itemType = candidate.optString("type", "video");
            if ("video_with_subtitle".equals(itemType)) {
                // A combined candidate that is already queued as a combined item is only moved to
                // the top.
                int combinedIndex = MainActivity.findQueueIndex(queue, identityKey, "video_with_subtitle");
                if (combinedIndex >= 0) {
                    DownloadLog.logInfo(mainActivity, "enqueue_duplicate_move_top");
                    mainActivity.saveQueue(MainActivity.moveToTop(queue, combinedIndex));
                    mainActivity.showMessage(1, "این آیتم قبلا\u064b در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                    mainActivity.refreshDownloads();
                } else {
                    int videoIndex = MainActivity.findQueueIndex(queue, identityKey, "video");
                    int subtitleIndex = MainActivity.findQueueIndex(queue, identityKey, "subtitle");
                    // A part counts as started when it is in the queue but not pending. Example:
                    // video found at index 3 and not pending, subtitle absent, so videoPending is
                    // false and the condition below holds.
                    boolean videoPending = videoIndex >= 0
                            && MainActivity.isPending(queue.optJSONObject(videoIndex));
                    boolean subtitlePending = subtitleIndex >= 0
                            && MainActivity.isPending(queue.optJSONObject(subtitleIndex));
                    if (videoIndex >= 0 && !videoPending || subtitleIndex >= 0 && !subtitlePending) {
                        // One part has already started, so only the other part is queued on its own.
                        JSONObject fallback = mainActivity.buildDownloadItem(
                                videoIndex >= 0 && !videoPending ? "subtitle" : "video", subtitle, video);
                        DownloadLog.logInfo(mainActivity, "enqueue_fallback_item");
                        // With a null fallback the queue is saved as it was loaded, and the same
                        // message is still shown.
                        if (fallback != null) {
                            int fallbackIndex = MainActivity.findQueueIndex(queue,
                                    fallback.optString("identity_key", ""),
                                    fallback.optString("type", ""));
                            if (fallbackIndex >= 0) {
                                queue = MainActivity.moveToTop(queue, fallbackIndex);
                            } else {
                                queue = MainActivity.insertItem(queue, fallback);
                            }
                        }
                        mainActivity.saveQueue(queue);
                        mainActivity.showMessage(2, "به دلیل شروع شدن دانلود قبلی، بخش باقی\u200cمانده به\u200cصورت جداگانه به صف اضافه شد.");
                        mainActivity.refreshDownloads();
                    } else {
                        // Neither part has started, so every entry with this identity is removed
                        // and the single combined candidate takes their place.
                        JSONArray remaining = MainActivity.removeByIdentity(identityKey, queue);
                        DownloadLog.logInfo(mainActivity, "enqueue_combined_item");
                        mainActivity.saveQueue(MainActivity.insertItem(remaining, candidate));
                        mainActivity.showMessage(2, "ویدئو و زیرنویس به صف دانلود اضافه شد.");
                        mainActivity.refreshDownloads();
                    }
                }
            } else {
                // For a single-part candidate, an existing combined entry for the same identity
                // wins and is moved to the top rather than adding the part.
                int combinedIndex = MainActivity.findQueueIndex(queue, identityKey, "video_with_subtitle");
                if (combinedIndex >= 0) {
                    DownloadLog.logInfo(mainActivity, "enqueue_existing_combined_move_top");
                    mainActivity.saveQueue(MainActivity.moveToTop(queue, combinedIndex));
                    mainActivity.showMessage(1, "این فایل همراه زیرنویس در صف وجود داشت و به بالای لیست منتقل شد.");
                    mainActivity.refreshDownloads();
                } else {
                    // The same part already queued is moved to the top rather than added twice.
                    int sameIndex = MainActivity.findQueueIndex(queue, identityKey, itemType);
                    if (sameIndex >= 0) {
                        DownloadLog.logInfo(mainActivity, "enqueue_existing_move_top");
                        mainActivity.saveQueue(MainActivity.moveToTop(queue, sameIndex));
                        mainActivity.showMessage(1, "این آیتم قبلا\u064b در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                        mainActivity.refreshDownloads();
                    } else {
                        // A video candidate looks for its subtitle; any other type looks for the
                        // video.
                        int otherIndex = MainActivity.findQueueIndex(queue, identityKey,
                                "video".equals(itemType) ? "subtitle" : "video");
                        if (otherIndex >= 0 && MainActivity.isPending(queue.optJSONObject(otherIndex))) {
                            // The other part is still waiting, so both are replaced by one combined item.
                            JSONObject merged = mainActivity.buildDownloadItem("video_with_subtitle", subtitle, video);
                            JSONArray remaining = MainActivity.removeByIdentity(identityKey, queue);
                            DownloadLog.logInfo(mainActivity, "enqueue_merge_to_combined");
                            mainActivity.saveQueue(MainActivity.insertItem(remaining, merged));
                            mainActivity.showMessage(2, "آیتم موجود کامل شد و به ویدئو + زیرنویس تغییر کرد.");
                            mainActivity.refreshDownloads();
                        } else {
                            DownloadLog.logInfo(mainActivity, "enqueue_item");
                            mainActivity.saveQueue(MainActivity.insertItem(queue, candidate));
                            mainActivity.showMessage(2, "subtitle".equals(itemType)
                                    ? "زیرنویس به صف دانلود اضافه شد."
                                    : "فایل ویدئویی به صف دانلود اضافه شد.");
                            mainActivity.refreshDownloads();
                        }
                    }
                }
            }
        }
    }
}
