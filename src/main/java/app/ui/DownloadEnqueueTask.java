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

/**
 * Queue callback with two shapes. The MainActivity constructor serves enqueue(), which casts
 * payload to MainActivity. The (String, JSONObject) constructor serves applyTo(), which casts
 * payload to JSONObject. Calling the other method throws ClassCastException.
 */
public final class DownloadEnqueueTask implements QueueListener {
    public final Object payload;
    public final String requestedType;

    public DownloadEnqueueTask(MainActivity mainActivity, String str) {
        this.payload = mainActivity;
        this.requestedType = str;
    }

    @Override // app.download.ItemCallback
    public void apply(DownloadItem downloadItem) {
        // In this shape requestedType carries the new URL, not a media type.
        downloadItem.url = this.requestedType;
        // A missing refresh_endpoint keeps the current value, and a null current value becomes "".
        downloadItem.refreshEndpoint = ((JSONObject) this.payload).optString("refresh_endpoint", downloadItem.refreshEndpoint == null ? "" : downloadItem.refreshEndpoint);
        // Only turns secureLink on, never off. Any mode containing "signed" in any case sets it,
        // e.g. "Pre-Signed".
        downloadItem.secureLink = ((JSONObject) this.payload).optString("mode", "").toLowerCase(Locale.US).contains("signed") || downloadItem.secureLink;
        downloadItem.error = "";
        // A failed item is reset to paused so it can be resumed. Every other status is left
        // untouched.
        if ("failed".equals(downloadItem.status)) {
            downloadItem.status = "paused";
        }
    }

    public void enqueue(JSONObject jSONObject, JSONObject jSONObject2) {
        String obj;
        int i;
        MainActivity mainActivity = (MainActivity) this.payload;
        // A null task means nothing could be built, so an error is shown and the queue is not
        // read.
        JSONObject buildDownloadTask = mainActivity.buildDownloadTask(this.requestedType, jSONObject, jSONObject2);
        if (buildDownloadTask == null) {
            mainActivity.showMessage(3, "ساخت آیتم دانلود ناموفق بود.");
            return;
        }
        ArrayList arrayList = new ArrayList();
        // An absent "type" falls back to the requested type. The reconciliation below defaults to
        // "video" instead.
        String optString = buildDownloadTask.optString("type", this.requestedType);
        JSONObject optJSONObject = buildDownloadTask.optJSONObject("source_media");
        JSONObject optJSONObject2 = buildDownloadTask.optJSONObject("player_context");
        if ("video".equals(optString) || "video_with_subtitle".equals(optString)) {
            JSONObject optJSONObject3 = buildDownloadTask.optJSONObject("video");
            if (optJSONObject3 == null) {
                obj = "";
            } else {
                obj = optJSONObject3.optString("url", "").trim();
            }
            // Resolving a missing video URL is only tried with download security off. A resolver
            // exception counts as no URL.
            if (obj.isEmpty() && !mainActivity.isDownloadSecurityEnabled()) {
                try {
                    obj = mainActivity.resolveDownloadUrl(optJSONObject, optJSONObject2);
                } catch (Exception e) {
                    DownloadLog.logError(mainActivity, "stable_bulk_resolve_video_failed", "safe_fallback", e);
                    obj = "";
                }
            }
            // A non-http(s) video URL is still accepted when canAttachDownload allows it.
            // Subtitles below need an http(s) URL.
            if (obj.startsWith("http://") || obj.startsWith("https://") || mainActivity.canAttachDownload(optJSONObject3, buildDownloadTask)) {
                arrayList.add(MainActivity.buildDownloadItem(obj, optJSONObject3, buildDownloadTask));
            }
        }
        if ("subtitle".equals(optString) || "video_with_subtitle".equals(optString)) {
            JSONObject optJSONObject4 = buildDownloadTask.optJSONObject("subtitle_asset");
            if (optJSONObject4 == null) {
                obj = "";
            } else {
                obj = optJSONObject4.optString("url", "").trim();
            }
            if (((String) obj).startsWith("http://") || ((String) obj).startsWith("https://")) {
                arrayList.add(MainActivity.buildDownloadItem((String) obj, optJSONObject4, buildDownloadTask));
            }
        }
        // The combined type reaches this point with one or two items. With none, nothing is
        // enqueued.
        if (arrayList.isEmpty()) {
            mainActivity.showMessage(3, "لینک معتبری برای افزودن به دانلودر آماده نشد.");
            return;
        }
        int enqueueItems = DownloadQueueStore.enqueue(mainActivity, arrayList);
        DownloadLog.logInfo(mainActivity, "stable_enqueue_item", buildDownloadTask, "requested_type=" + this.requestedType + ", added=" + enqueueItems);
        mainActivity.refreshDownloadsIfActive();
        // Level 2 when at least one item was added, otherwise level 1 with the already-queued
        // text.
        if (enqueueItems > 0) {
            i = 2;
        } else {
            i = 1;
        }
        String str = "این آیتم قبلا در صف دانلود وجود دارد.";
        if (enqueueItems > 0) {
            str = "به صف دانلود اضافه شد.";
        }
        mainActivity.showMessage(i, str);
        // Only a negative count reconciles the saved queue by identity_key, after the first
        // message. Each branch saves, messages, refreshes and returns.
        if (enqueueItems < 0) {
            JSONArray loadQueue = mainActivity.loadQueue();
            String optString2 = buildDownloadTask.optString("identity_key", "");
            String optString3 = buildDownloadTask.optString("type", "video");
            if ("video_with_subtitle".equals(optString3)) {
                // An existing combined entry wins. It is moved to the front instead of being added
                // again.
                int indexOfIdentity = MainActivity.indexOfIdentity(loadQueue, optString2, "video_with_subtitle");
                if (indexOfIdentity >= 0) {
                    DownloadLog.logInfo(mainActivity, "enqueue_duplicate_move_top", loadQueue.optJSONObject(indexOfIdentity), "type=" + optString3);
                    mainActivity.saveQueue(MainActivity.moveToFront(loadQueue, indexOfIdentity));
                    mainActivity.showMessage(1, "این آیتم قبلاً در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                    mainActivity.refreshDownloadsIfActive();
                    return;
                }
                int indexOfIdentity2 = MainActivity.indexOfIdentity(loadQueue, optString2, "video");
                int indexOfIdentity3 = MainActivity.indexOfIdentity(loadQueue, optString2, "subtitle");
                // The pending flags decide the path. A video or subtitle entry that exists but is
                // no longer pending has already started.
                boolean z = indexOfIdentity2 >= 0 && MainActivity.isDownloadPending(loadQueue.optJSONObject(indexOfIdentity2));
                boolean z2 = indexOfIdentity3 >= 0 && MainActivity.isDownloadPending(loadQueue.optJSONObject(indexOfIdentity3));
                if ((indexOfIdentity2 >= 0 && !z) || (indexOfIdentity3 >= 0 && !z2)) {
                    String str2 = "subtitle";
                    // The fallback is the part that has not started. A started video gives
                    // "subtitle", and otherwise "video" is queued.
                    if (indexOfIdentity2 < 0 || z) {
                        str2 = "video";
                    }
                    JSONObject buildDownloadTask2 = mainActivity.buildDownloadTask(str2, jSONObject, jSONObject2);
                    DownloadLog.logInfo(mainActivity, "enqueue_fallback_item", buildDownloadTask2, "requested_type=" + optString3 + ", fallback_type=" + str2);
                    // A null fallback task still saves the unchanged queue and shows the success
                    // message.
                    if (buildDownloadTask2 != null) {
                        int indexOfIdentity4 = MainActivity.indexOfIdentity(loadQueue, buildDownloadTask2.optString("identity_key", ""), buildDownloadTask2.optString("type", ""));
                        if (indexOfIdentity4 >= 0) {
                            loadQueue = MainActivity.moveToFront(loadQueue, indexOfIdentity4);
                        } else {
                            loadQueue = MainActivity.appendItem(loadQueue, buildDownloadTask2);
                        }
                    }
                    mainActivity.saveQueue(loadQueue);
                    mainActivity.showMessage(2, "به دلیل شروع شدن دانلود قبلی، بخش باقی‌مانده به‌صورت جداگانه به صف اضافه شد.");
                    mainActivity.refreshDownloadsIfActive();
                    return;
                }
                // No separate entry has started, so the combined entry is appended after
                // removeSelfSubtitles runs on this identity.
                JSONArray removeSelfSubtitles = MainActivity.removeSelfSubtitles(optString2, loadQueue);
                DownloadLog.logInfo(mainActivity, "enqueue_combined_item", buildDownloadTask, "type=" + optString3);
                mainActivity.saveQueue(MainActivity.appendItem(removeSelfSubtitles, buildDownloadTask));
                mainActivity.showMessage(2, "ویدئو و زیرنویس به صف دانلود اضافه شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            int indexOfIdentity5 = MainActivity.indexOfIdentity(loadQueue, optString2, "video_with_subtitle");
            if (indexOfIdentity5 >= 0) {
                DownloadLog.logInfo(mainActivity, "enqueue_existing_combined_move_top", loadQueue.optJSONObject(indexOfIdentity5), "type=" + optString3);
                mainActivity.saveQueue(MainActivity.moveToFront(loadQueue, indexOfIdentity5));
                mainActivity.showMessage(1, "این فایل همراه زیرنویس در صف وجود داشت و به بالای لیست منتقل شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            int indexOfIdentity6 = MainActivity.indexOfIdentity(loadQueue, optString2, optString3);
            if (indexOfIdentity6 >= 0) {
                DownloadLog.logInfo(mainActivity, "enqueue_existing_move_top", loadQueue.optJSONObject(indexOfIdentity6), "type=" + optString3);
                mainActivity.saveQueue(MainActivity.moveToFront(loadQueue, indexOfIdentity6));
                mainActivity.showMessage(1, "این آیتم قبلاً در صف دانلود وجود داشت و به بالای لیست منتقل شد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            // Looks for the counterpart type. "video" checks for "subtitle", and anything else
            // checks for "video".
            int indexOfIdentity7 = MainActivity.indexOfIdentity(loadQueue, optString2, "video".equals(optString3) ? "subtitle" : "video");
            // A counterpart that is still pending is merged into a single combined entry. A
            // started one leaves this item to be appended on its own.
            if (indexOfIdentity7 >= 0 && MainActivity.isDownloadPending(loadQueue.optJSONObject(indexOfIdentity7))) {
                JSONObject buildDownloadTask3 = mainActivity.buildDownloadTask("video_with_subtitle", jSONObject, jSONObject2);
                JSONArray removeSelfSubtitles2 = MainActivity.removeSelfSubtitles(optString2, loadQueue);
                DownloadLog.logInfo(mainActivity, "enqueue_merge_to_combined", buildDownloadTask3, "requested_type=" + optString3);
                mainActivity.saveQueue(MainActivity.appendItem(removeSelfSubtitles2, buildDownloadTask3));
                mainActivity.showMessage(2, "آیتم موجود کامل شد و به ویدئو + زیرنویس تغییر کرد.");
                mainActivity.refreshDownloadsIfActive();
                return;
            }
            DownloadLog.logInfo(mainActivity, "enqueue_item", buildDownloadTask, "type=" + optString3);
            mainActivity.saveQueue(MainActivity.appendItem(loadQueue, buildDownloadTask));
            mainActivity.showMessage(2, "subtitle".equals(optString3) ? "زیرنویس به صف دانلود اضافه شد." : "فایل ویدئویی به صف دانلود اضافه شد.");
            mainActivity.refreshDownloadsIfActive();
        }
    }

    /**
     * Shape used by applyTo(): str is the URL to set and jSONObject holds refresh_endpoint and
     * mode.
     */
    public DownloadEnqueueTask(String str, JSONObject jSONObject) {
        this.requestedType = str;
        this.payload = jSONObject;
    }
}
