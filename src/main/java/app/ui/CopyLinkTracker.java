/*
 * Builds a copy_link event and sends it through apiClient3.trackEvent on the thread that runs it.
 * Any failure, whether building the JSON or sending it, ends in a warning log instead of an
 * exception.
 */
package app.ui;

import app.downloads.queue.DownloadLog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Sends the copy_link event in the background and logs a warning if it fails.
 */
public final class CopyLinkTracker implements Runnable {
    public final MainActivity activity;
    public final String fileName;
    public final String clipboardLabel;
    public final int postId;
    public final String fileType;
    public final String clientEventId;
    public final JSONObject extras;

    public CopyLinkTracker(MainActivity activity, String fileName, String clipboardLabel, int postId, String fileType, String clientEventId, JSONObject extras) {
        this.activity = activity;
        this.fileName = fileName;
        this.clipboardLabel = clipboardLabel;
        this.postId = postId;
        this.fileType = fileType;
        this.clientEventId = clientEventId;
        this.extras = extras;
    }

    @Override
    public final void run() {
        try {
            JSONObject metadata = new JSONObject().put("file_name", fileName).put("source", "clipboard");
            // client_event_id is filled from clipboardLabel, while clientEventId is the first
            // argument of trackEvent. post_id is floored at 0, so -5 is sent as 0.
            JSONObject event = new JSONObject().put("event", "copy_link").put("client", "android")
                    .put("client_event_id", clipboardLabel).put("post_id", Math.max(0, postId)).put("file_type", fileType)
                    .put("metadata", metadata);
            activity.apiClient3.trackEvent(clientEventId, event);
        } catch (Exception e) {
            // Only the file type and the exception's simple name go into the details, along with
            // extras, so run still ends normally.
            String details = "type=" + fileType + ", error=" + e.getClass().getSimpleName();
            DownloadLog.logWarning(activity, "copy_link_track_failed", extras, details);
        }
    }
}
