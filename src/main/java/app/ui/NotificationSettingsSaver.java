/*
 * Sends the three notification toggles to the server as a JSON body, then posts one UI-thread task
 * for the outcome. Success closes the dialog through DialogActionTask with kind 2. An API error
 * message goes into errorView through ActionTask with kind 13. Any other failure goes to
 * PrepareDoneTask with kind 8. run() makes a blocking call and hands its results to runOnUiThread,
 * so it must run off the UI thread.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;

import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class NotificationSettingsSaver implements Runnable {
    public final MainActivity activity;

    public final boolean memberFollow;

    public final boolean listLike;

    public final boolean commentReply;

    public final Dialog dialog;

    public final TextView errorView;

    public NotificationSettingsSaver(MainActivity activity, boolean memberFollow, boolean listLike, boolean commentReply, Dialog dialog, TextView errorView) {
            this.activity = activity;
            this.memberFollow = memberFollow;
            this.listLike = listLike;
            this.commentReply = commentReply;
            this.dialog = dialog;
            this.errorView = errorView;
        }

    @Override
    public final void run() {
        try {
            // JSON keys follow the setting names that the server request expects: member_follow,
            // list_like and comment_reply.
            JSONObject body = new JSONObject()
                        .put("member_follow", memberFollow)
                        .put("list_like", listLike)
                        .put("comment_reply", commentReply);
            activity.apiClient.saveNotificationSettings(body);
            activity.runOnUiThread(new DialogActionTask(activity, dialog, 2));
        } catch (ApiResponseException error) {
            String detail = activity.buildErrorMessage(error);
            activity.runOnUiThread(new ActionTask(activity, errorView, detail, 13));
        } catch (Exception error) {
            activity.runOnUiThread(new PrepareDoneTask(activity, errorView, 8));
        }
    }
}
