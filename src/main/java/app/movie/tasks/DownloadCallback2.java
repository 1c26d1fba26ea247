package app.movie.tasks;

import org.json.JSONObject;

/**
 * Receives the outcome of preparing a download link: each stage through onPayload, and the
 * resolved subtitle and video entries through enqueue.
 */
public interface DownloadCallback2 extends PayloadListener {
    void enqueue(JSONObject subtitle, JSONObject video);
}
