/*
 * Adds a movie's video, subtitle or both to the download queue, and doubles as a QueueListener
 * that patches a queued item's URL and delivery settings. The two roles give the shared fields
 * different meanings: payload is the MainActivity for enqueue and a JSONObject for apply, and
 * requestedType is either the item type or the new URL. enqueue builds a task, collects the items
 * whose URLs qualify and passes them to DownloadQueueStore. When the store returns a negative
 * count, it edits the JSON queue from loadQueue and saveQueue instead, merging, splitting or
 * moving entries to the front by identity key.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Locale;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.downloads.queue.QueueListener;
import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DownloadEnqueueTask implements QueueListener {
    /**
     * Cast to JSONObject in apply and to MainActivity in enqueue, so each method works only on an
     * instance built by the matching constructor; the other cast throws ClassCastException.
     */
    public final Object payload;
    public final String requestedType;

    public DownloadEnqueueTask(MainActivity activity, String requestedType) {
        this.payload = activity;
        this.requestedType = requestedType;
    }

    @Override // app.download.ItemCallback
    public void apply(DownloadItem downloadItem) {
        // requestedType holds the new URL here. refresh_endpoint replaces the old endpoint only
        // when it is present; otherwise the old value is kept, or an empty string if it was null.
        downloadItem.url = this.requestedType;
        downloadItem.refreshEndpoint = ((JSONObject) this.payload).optString("refresh_endpoint", downloadItem.refreshEndpoint == null ? "" : downloadItem.refreshEndpoint);
        // A mode that contains signed in any letter case, compared under Locale.US, turns
        // secureLink on. A secureLink that is already true stays true.
        downloadItem.secureLink = ((JSONObject) this.payload).optString("mode", "").toLowerCase(Locale.US).contains("signed") || downloadItem.secureLink;
        downloadItem.error = "";
        // Clearing error and turning failed into paused leaves the item restartable; every other
        // status is kept.
        if ("failed".equals(downloadItem.status)) {
            downloadItem.status = "paused";
        }
    }

    public void enqueue(JSONObject movie, JSONObject download) {
        String url;
        int level;
        MainActivity mainActivity = (MainActivity) this.payload;
        JSONObject task = mainActivity.buildDownloadTask(this.requestedType, movie, download);
        if (task == null) {
            mainActivity.showMessage(3, "ساخت آیتم دانلود ناموفق بود.");
            return;
        }
        ArrayList items = new ArrayList();
        // The built task may report its own type; requestedType is only the default.
        String type = task.optString("type", this.requestedType);
        JSONObject sourceMedia = task.optJSONObject("source_media");
        JSONObject playerContext = task.optJSONObject("player_context");
        if ("video".equals(type) || "video_with_subtitle".equals(type)) {
            JSONObject video = task.optJSONObject("video");
            if (video == null) {
                url = "";
            } else {
                url = video.optString("url", "").trim();
            }
            // An empty video URL is resolved through the activity only when download security is
            // off. A resolve failure is logged and leaves the URL empty.
            if (url.isEmpty() && !mainActivity.isDownloadSecurityEnabled()) {
                try {
                    url = mainActivity.resolveDownloadUrl(sourceMedia, playerContext);
                } catch (Exception e) {
                    DownloadLog.logError(mainActivity, "stable_bulk_resolve_video_failed", "safe_fallback", e);
                    url = "";
                }
            }
            // A non-HTTP URL, including an empty one, still yields an item when canAttachDownload
            // accepts the video and task.
            if (url.startsWith("http://") || url.startsWith("https://") || mainActivity.canAttachDownload(video, task)) {
                items.add(MainActivity.buildDownloadItem(url, video, task));
            }
        }
        if ("subtitle".equals(type) || "video_with_subtitle".equals(type)) {
            JSONObject subtitle = task.optJSONObject("subtitle_asset");
            if (subtitle == null) {
                url = "";
            } else {
                url = subtitle.optString("url", "").trim();
            }
            // Subtitles have no fallback: only an http or https URL is queued.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                items.add(MainActivity.buildDownloadItem(url, subtitle, task));
            }
        }
        if (items.isEmpty()) {
            mainActivity.showMessage(3, "لینک معتبری برای افزودن به دانلودر آماده نشد.");
            return;
        }
        // added drives the outcome. Above 0 shows the added message at level 2. 0 and below show
        // the already-queued message at level 1, and only a negative value goes on to the JSON
        // queue handling below.
        int added = DownloadQueueStore.enqueue(mainActivity, items);
        DownloadLog.logInfo(mainActivity, "stable_enqueue_item", task, "requested_type=" + this.requestedType + ", added=" + added);
        mainActivity.refreshDownloadsIfActive();
        if (added > 0) {
            level = 2;
        } else {
            level = 1;
        }
        String message = "این آیتم قبلا در صف دانلود وجود دارد.";
        if (added > 0) {
            message = "به صف دانلود اضافه شد.";
        }
        mainActivity.showMessage(level, message);
        if (added < 0) {
            JSONArray queue = mainActivity.loadQueue();
            String identityKey = task.optString("identity_key", "");
            // Here the task's type defaults to video, unlike the requestedType default used above.
            String itemType = task.optString("type", "video");
            if ("video_with_subtitle".equals(itemType)) {
                // An existing combined entry for the same identity is moved to the front and
                // nothing new is added.
                int combinedIndex = MainActivity.indexOfIdentity(queue, identityKey, "video_with_subtitle");
                if (combinedIndex >= 0) {
                    DownloadLog.logInfo(mainActivity, "enqueue_duplicate_move_top", queue.optJSONObject(combinedIndex), "type=" + itemType);
                    mainActivity.saveQueue(MainActivity.moveToFront(queue, combinedIndex));
                    mainActivity.showMessage(1, "این آیتم قبلاً در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                    mainActivity.refreshDownloadsIfActive();
                    return;
                }
                int videoIndex = MainActivity.indexOfIdentity(queue, identityKey, "video");
                int subtitleIndex = MainActivity.indexOfIdentity(queue, identityKey, "subtitle");
                boolean videoPending = videoIndex >= 0 && MainActivity.isDownloadPending(queue.optJSONObject(videoIndex));
                boolean subtitlePending = subtitleIndex >= 0 && MainActivity.isDownloadPending(queue.optJSONObject(subtitleIndex));
                // If either part already exists and is no longer pending, the combined task is not
                // queued; only the other part is. Example: video present and not pending with
                // subtitle absent gives fallbackType subtitle. Video absent or pending gives
                // video. Both present and not pending gives subtitle.
                if ((videoIndex >= 0 && !videoPending) || (subtitleIndex >= 0 && !subtitlePending)) {
                    String fallbackType = "subtitle";
                    if (videoIndex < 0 || videoPending) {
                        fallbackType = "video";
                    }
                    JSONObject fallbackTask = mainActivity.buildDownloadTask(fallbackType, movie, download);
                    DownloadLog.logInfo(mainActivity, "enqueue_fallback_item", fallbackTask, "requested_type=" + itemType + ", fallback_type=" + fallbackType);
                    // A null fallback task leaves the queue unchanged, but it is still saved and
                    // the message is still shown.
                    if (fallbackTask != null) {
                        int fallbackIndex = MainActivity.indexOfIdentity(queue, fallbackTask.optString("identity_key", ""), fallbackTask.optString("type", ""));
                        if (fallbackIndex >= 0) {
                            queue = MainActivity.moveToFront(queue, fallbackIndex);
                        } else {
                            queue = MainActivity.appendItem(queue, fallbackTask);
                        }
                    }
                    mainActivity.saveQueue(queue);
                    mainActivity.showMessage(2, "به دلیل شروع شدن دانلود قبلی، بخش باقی‌مانده به‌صورت جداگانه به صف اضافه شد.");
                    mainActivity.refreshDownloadsIfActive();
                    return;
                }
                // When no part has started, entries for this identity go through
                // removeSelfSubtitles before the combined task is appended.
                JSONArray cleanedQueue = MainActivity.removeSelfSubtitles(identityKey, queue);
                DownloadLog.logInfo(mainActivity, "enqueue_combined_item", task, "type=" + itemType);
                mainActivity.saveQueue(MainActivity.appendItem(cleanedQueue, task));
                mainActivity.showMessage(2, "ویدئو و زیرنویس به صف دانلود اضافه شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            // For a single-type request, a combined entry that already covers it wins and is moved
            // to the front.
            int combinedIndex = MainActivity.indexOfIdentity(queue, identityKey, "video_with_subtitle");
            if (combinedIndex >= 0) {
                DownloadLog.logInfo(mainActivity, "enqueue_existing_combined_move_top", queue.optJSONObject(combinedIndex), "type=" + itemType);
                mainActivity.saveQueue(MainActivity.moveToFront(queue, combinedIndex));
                mainActivity.showMessage(1, "این فایل همراه زیرنویس در صف وجود داشت و به بالای لیست منتقل شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            int existingIndex = MainActivity.indexOfIdentity(queue, identityKey, itemType);
            if (existingIndex >= 0) {
                DownloadLog.logInfo(mainActivity, "enqueue_existing_move_top", queue.optJSONObject(existingIndex), "type=" + itemType);
                mainActivity.saveQueue(MainActivity.moveToFront(queue, existingIndex));
                mainActivity.showMessage(1, "این آیتم قبلاً در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            // The counterpart is subtitle for a video request and video for any other type. A
            // pending counterpart is merged: a combined task is built and appended after
            // removeSelfSubtitles.
            int counterpartIndex = MainActivity.indexOfIdentity(queue, identityKey, "video".equals(itemType) ? "subtitle" : "video");
            if (counterpartIndex >= 0 && MainActivity.isDownloadPending(queue.optJSONObject(counterpartIndex))) {
                JSONObject combinedTask = mainActivity.buildDownloadTask("video_with_subtitle", movie, download);
                JSONArray cleanedQueue = MainActivity.removeSelfSubtitles(identityKey, queue);
                DownloadLog.logInfo(mainActivity, "enqueue_merge_to_combined", combinedTask, "requested_type=" + itemType);
                mainActivity.saveQueue(MainActivity.appendItem(cleanedQueue, combinedTask));
                mainActivity.showMessage(2, "آیتم موجود کامل شد و به ویدئو + زیرنویس تغییر کرد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            // With no match of any kind, the task is appended as is, and the message names
            // subtitle or video by its type.
            DownloadLog.logInfo(mainActivity, "enqueue_item", task, "type=" + itemType);
            mainActivity.saveQueue(MainActivity.appendItem(queue, task));
            mainActivity.showMessage(2, "subtitle".equals(itemType) ? "زیرنویس به صف دانلود اضافه شد." : "فایل ویدئویی به صف دانلود اضافه شد.");
            mainActivity.refreshDownloadsIfActive();
        }
    }

    /**
     * Shape used by applyTo(): url is the URL to set and delivery holds refresh_endpoint and
     * mode.
     */
    public DownloadEnqueueTask(String url, JSONObject delivery) {
        this.requestedType = url;
        this.payload = delivery;
    }
}
