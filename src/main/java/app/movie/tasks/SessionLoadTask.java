/*
 * Calls the API client's primary or secondary submit method and posts the outcome to the UI
 * thread. It first checks that the activity's session id still matches the one captured at
 * construction. Success posts a PageUpdateTask with the response message. An API error posts
 * MainTask 13 with a display message, and any other failure posts MainActionRunnable 10.
 * ActivityRunnable 4 is posted last in every case.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.EditText;

import java.io.IOException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api2.ApiResponseException;
import app.api2.SessionStore;
import app.task.PageUpdateTask;

public final class SessionLoadTask implements Runnable {

    public final MainActivity activity;

    public final int sessionId;

    public final boolean primary;

    public final int primaryId;

    public final String query;

    public final int page;

    public final boolean forceRefresh;

    public final int secondaryId;

    public final String title;

    public final EditText inputField;

    public final View anchorView;

    public SessionLoadTask(final MainActivity activity, final int sessionId, final boolean primary, final int primaryId, final String query, final int page,

                           final boolean forceRefresh, final int secondaryId, final String title, final EditText inputField, final View anchorView) {

        this.activity = activity;

        this.sessionId = sessionId;

        this.primary = primary;

        this.primaryId = primaryId;

        this.query = query;

        this.page = page;

        this.forceRefresh = forceRefresh;

        this.secondaryId = secondaryId;

        this.title = title;

        this.inputField = inputField;

        this.anchorView = anchorView;

    }

    @Override
    public final void run() {

        MainActivity activity = this.activity;

        int sessionId = this.sessionId;

        boolean primary = this.primary;

        int primaryId = this.primaryId;

        String query = this.query;

        int page = this.page;

        boolean forceRefresh = this.forceRefresh;

        int secondaryId = this.secondaryId;

        String title = this.title;

        EditText inputField = this.inputField;

        View anchorView = this.anchorView;

        String message = "";

        try {

            final SessionStore sessionStore = activity.sessionStore;
            // The task belongs to the session it was started in
            if (sessionStore == null || sessionId != sessionStore.getSessionOrEmpty().id) {

                // This IOException falls into the generic catch, so a stale session produces the
                // same UI task as any other non-API failure.
                throw new IOException("Session changed");

            }

            // primary picks both the method and the id. page, query and forceRefresh are passed to
            // either one.
            final JSONObject payload = (primary
                    ? activity.apiClient.submitPrimaryComment(primaryId, page, query, forceRefresh)
                    : activity.apiClient.submitSecondaryComment(secondaryId, page, query, forceRefresh)).data;
            // A null payload or a missing message yields the empty string.
            activity.runOnUiThread(new PageUpdateTask(activity, title, query, forceRefresh, inputField, payload == null ? message : payload.optString("message", message)));
        } catch (final ApiResponseException error) {
            // A missing error body leaves rawCode empty, so the vip_required branch is skipped.
            final String rawCode = error.error == null ? message : error.error.code;
            final String displayMessage;
            if ("vip_required".equals(rawCode)) {
                displayMessage = "\u0646\u0648\u0634\u062a\u0646 \u062f\u06cc\u062f\u06af\u0627\u0647 \u0645\u062e\u0635\u0648\u0635 \u0627\u0639\u0636\u0627\u06cc VIP \u0627\u0633\u062a. \u0644\u0637\u0641\u0627\u064b \u0627\u0628\u062a\u062f\u0627 \u0627\u0634\u062a\u0631\u0627\u06a9 VIP \u062a\u0647\u06cc\u0647 \u06a9\u0646\u06cc\u062f.";
            } else {
                displayMessage = activity.errorMessage(error);
            }
            activity.runOnUiThread(new MainTask(13, displayMessage, activity));
        } catch (final Exception error) {
            activity.runOnUiThread(new MainActionRunnable(activity, 10));
        } finally {
            // Posted after the success or error task, so it runs after that task whatever the
            // outcome.
            activity.runOnUiThread(new ActivityRunnable(activity, title, anchorView, page, 4));
        }
    }

}
