/*
 * Makes one of two blocking MainActivity calls on the thread that runs it, chosen by mode, and
 * posts any result to the UI thread. Mode 0 fetches a post's downloads for a report and always
 * answers with ReportTask or UiMessageTask. Any other mode looks up a resume position and answers
 * only when it is positive. The constructor stores playerItem in metadata and subtitleUrl in
 * label, and run passes them on by position.
 */
package app.ui;

import android.util.Log;

import app.api2.ApiPayload;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Runs one of two MainActivity background jobs, chosen by {@link #mode}.
 */
public final class ResumeTask implements Runnable {
    /** 0 = load download links for a report, other = resume playback progress. */
    public final int mode;
    public final MainActivity activity;
    public final int postId;
    public final JSONObject metadata;
    public final String label;

    public ResumeTask(MainActivity activity, int postId, JSONObject playerItem, String subtitleUrl, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.postId = postId;
        this.metadata = playerItem;
        this.label = subtitleUrl;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ResumeTask.handleReportBlocking(activity, metadata, label, postId);
                break;
            default:
                ResumeTask.handleResumeBlocking(activity, label, metadata, postId);
                break;
        }
    }

    private static void handleReportBlocking(MainActivity activity, JSONObject subtitle, String fallbackFileName, int reportEventId) {
        try {
            ApiPayload response = activity.apiClient3.getPostDownloads(reportEventId);
            JSONObject data = response.data;
            // optJSONObject returns null when downloads is missing or is not an object, and a null
            // data gives null too, so ReportTask can receive null downloads.
            JSONObject downloads = data == null ? null : data.optJSONObject("downloads");
            activity.runOnUiThread(new ReportTask(activity, subtitle, fallbackFileName, downloads));
        } catch (Exception e) {
            // Only ApiResponseException yields a message. Other failures pass an empty string, so
            // UiMessageTask mode 5 shows its default text.
            String safeMessage = e instanceof ApiResponseException ? activity.buildErrorMessage((ApiResponseException) e) : "";
            activity.runOnUiThread(new UiMessageTask(activity, safeMessage, 5));
        }
    }

    private static void handleResumeBlocking(MainActivity activity, String fileName, JSONObject playerItem, int resumeId) {
        try {
            int position = activity.getResumePosition(resumeId, playerItem);
            // A position of 0 or less posts nothing, and errors are only logged, so a failed
            // lookup leaves the screen as it was.
            if (position > 0) activity.runOnUiThread(new MessageTask(activity, fileName, position, 4));
        } catch (Exception e) {
            Log.w("AlmasMovie", "Playback progress resume load failed silently. postId=" + resumeId, e);
        }
    }
}
