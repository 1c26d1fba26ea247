/*
 * Runs one of four background jobs, chosen by which constructor built the task, and reports
 * results back to the activity. Kind 0 sweeps old receipt drafts, reloads the current draft and
 * its image, and posts them to the UI thread. Kind 1 sends an announcement event. Kind 2 sends a
 * copy_link event. Kind 3 stores a resolved playback URL. Kinds 1 and 3 first check that the
 * signed-in user still matches ownerId, and kind 3 also checks the screen and the player item.
 */
package app.movie.tasks;

import android.content.Context;

import java.io.File;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.account.AccountInfo;
import app.api.ReceiptImage;
import app.api2.ApiClient;
import app.downloads.queue.DownloadLog;

public final class ActionTask implements Runnable {

    /**
     * Set only by the constructor: 0 for the ReceiptDraftStore overload, 1 for ApiClient, 2 for
     * the String-first overload, 3 for JSONObject with Consumer; run switches on it, and any value
     * other than 0 to 2 takes the default branch.
     */
    public final int kind;

    public final MainActivity activity;
    /**
     * The Object and String fields carry different values per kind, and run casts them back to
     * match the constructor that set them.
     */
    public final Object data;
    public final int ownerId;
    public final Object extra;
    public final String eventId;
    public final Object payload;

    public ActionTask(int ownerId, String eventId, String payload, String fileType, String clipboardLabel, MainActivity activity) {
        kind = 2;
        this.activity = activity;
        this.eventId = eventId;
        this.payload = payload;
        this.ownerId = ownerId;
        this.data = fileType;
        this.extra = clipboardLabel;
    }
    public ActionTask(MainActivity activity, int ownerId, ApiClient data, String eventId, String payload, String action) {
        kind = 1;
        this.activity = activity;
        this.ownerId = ownerId;
        this.data = data;
        this.eventId = eventId;
        this.payload = payload;
        this.extra = action;
    }
    public ActionTask(MainActivity activity, ReceiptDraftStore data, AccountInfo extra, String eventId, String payload, int ownerId) {
        kind = 0;
        this.activity = activity;
        this.data = data;
        this.extra = extra;
        this.eventId = eventId;
        this.payload = payload;
        this.ownerId = ownerId;
    }
    public ActionTask(MainActivity activity, JSONObject data, int ownerId, String eventId, JSONObject extra, java.util.function.Consumer payload) {
        kind = 3;
        this.activity = activity;
        this.data = data;
        this.ownerId = ownerId;
        this.eventId = eventId;
        this.extra = extra;
        this.payload = payload;
    }
    @Override
public void run() {
    switch (kind) {
        case 0: {
            Context context = activity.getApplicationContext();
            ReceiptImage image = null; ReceiptDraftStore store = (ReceiptDraftStore) data;
            long now = System.currentTimeMillis();
            File drafts = new File(context.getApplicationContext().getNoBackupFilesDir(), "receipt-drafts-v1");
            File[] draftDirs = drafts.listFiles(new HashDirFilter());
            // Revisit drafts that have not been touched for more than three days.
            if (draftDirs != null) for (File draftDir : draftDirs) {
                ReceiptDraftStore draft = new ReceiptDraftStore(draftDir);
                File imageFile = new File(draftDir, "draft");
                // File.lastModified returns 0 for a missing file, so draft folders without a draft
                // file are skipped by the check below.
                long modified = imageFile.lastModified();
                // Three days is 3 × 86,400,000 = 259,200,000 ms; errors are swallowed so one
                // broken draft does not stop the sweep or the reload that follows.
                if (modified != 0 && now - modified > 3 * 24 * 60 * 60 * 1000L) { try { draft.loadDraft(now); } catch (Exception ignored) { } }
            }
            boolean failed = false; JSONObject draft = null;
            try {
                draft = store.loadDraft(System.currentTimeMillis());
                if (draft != null && !draft.optBoolean("reduced")) {
                    // The image is read under the shared draft lock with a cap of 31457280 bytes
                    // (30 × 1024 × 1024); drafts flagged "reduced" skip the image read entirely.
                    byte[] saved; synchronized (ReceiptDraftStore.LOCK) { saved = store.readDraft(31457280, "image"); }
                    if (saved != null) image = ReceiptImage.fromBytes(saved.length, false, saved);
                }
            } catch (Exception exception) { failed = true; }
            MainActivity activity = this.activity; AccountInfo account = (AccountInfo) extra; String generation = (String) eventId; String track = (String) payload; int token = ownerId; JSONObject recoveredDraft = draft; boolean recoveryFailed = failed; ReceiptImage recoveredImage = image;
            // The draft, the image and the failure flag go to the UI thread together; draft and
            // image stay null when nothing was recovered.
            activity.runOnUiThread(new PageLoadTask2(activity, account, generation, track, recoveredDraft, recoveredImage, token, recoveryFailed));
            break;
        }
        case 1: {
            ApiClient api = (ApiClient) data; String generation = (String) eventId; String track = (String) payload; String event = (String) extra;
            int currentUserId = activity.sessionStore.getSessionOrEmpty().userId;
            // The event is dropped if the signed-in user changed after the task was created.
            if (ownerId != currentUserId) break;
            // Best effort: request and JSON errors are ignored.
            try { api.request("POST", "/mobile/announcements/events", true, new JSONObject().put("id", generation).put("event", track).put("action", event)); } catch (Exception ignored) { }
            break;
        }
        case 2: {
            String clipboardToken = (String) eventId; String generation = (String) payload;
            try {
                String category = (String) data;
                JSONObject metadata = new JSONObject().put("file_name", clipboardToken).put("source", "clipboard");
                // post_id is clamped to be non-negative, so an ownerId of -1 is sent as 0.
                JSONObject request = new JSONObject().put("event", "copy_link").put("client", "android").put("client_event_id", generation)
                    .put("post_id", Math.max(0, ownerId)).put("file_type", category).put("metadata", metadata);
                // The value from extra names the target of postEvent; any failure is only logged
                // as a warning.
                activity.api.postEvent((String) extra, request);
            } catch (Exception exception) { DownloadLog.logWarning(activity, "copy_link_track_failed"); }
            break;
        }
        default: {
            String requestedUrl = (String) eventId;
            // The result is discarded unless the same player item object is still current, the
            // internal player is showing and the same user is signed in.
            if (activity.playerItem != data || !"internal_player".equals(activity.currentScreen) || activity.sessionStore == null
                    || ownerId != activity.sessionStore.getSessionOrEmpty().userId) break;
            // An empty URL means the link could not be fetched, so an error message is shown and
            // the consumer is not called.
            if (requestedUrl.isEmpty()) {
                activity.showMessage(3, "دریافت لینک پخش ناموفق بود. دوباره تلاش کنید.");
                break;
            }
            // Both keys are written into the shared item before the consumer runs; if either put
            // throws, the branch ends and the consumer is skipped.
            try { ((JSONObject) data).put("video_url", requestedUrl); ((JSONObject) data).put("delivery", (JSONObject) extra); }
            catch (Exception exception) { break; }
            ((java.util.function.Consumer<String>) payload).accept(requestedUrl);
            break;
        }
    }
}
}
