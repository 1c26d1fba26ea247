/*
 * Sends three notification toggles to the server and reports the outcome on the UI thread. run
 * builds a JSON body from the flags and calls activity.api.updateNotificationSettings. It then
 * posts one of three runnables: on success it dismisses the dialog, on an API error it shows the
 * message on the given view, and on any other exception it shows a generic failure on that view.
 * The network call happens on whichever thread executes run, and the UI is touched only through
 * runOnUiThread.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.api.TaskRunnable;
import app.api2.ApiResponseException;
import app.task.ActionRunnable;

public final class ProfileSaveTask implements Runnable {
    public final MainActivity activity;
    public final boolean followFlag;
    public final boolean likeFlag;
    public final boolean replyFlag;
    public final Dialog dialog;
    public final TextView view;

    public ProfileSaveTask(MainActivity activity, boolean followFlag, boolean likeFlag, boolean replyFlag, Dialog dialog, TextView view) {
        this.activity = activity;
        this.followFlag = followFlag;
        this.likeFlag = likeFlag;
        this.replyFlag = replyFlag;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        boolean followFlag = this.followFlag;
        boolean likeFlag = this.likeFlag;
        boolean replyFlag = this.replyFlag;
        Dialog dialog = this.dialog;
        TextView readyView = this.view;
        try {
            // The keys member_follow, list_like and comment_reply carry followFlag, likeFlag and
            // replyFlag, in that order.
            JSONObject settings = new JSONObject()
                    .put("member_follow", followFlag)
                    .put("list_like", likeFlag)
                    .put("comment_reply", replyFlag);
            activity.api.updateNotificationSettings(settings);
            activity.runOnUiThread(new DialogDismissAction(activity, dialog, 3));
        } catch (ApiResponseException error) {
            String msg = activity.describeApiError(error);
            activity.runOnUiThread(new ActionRunnable(activity, readyView, msg, 23));
        } catch (Exception ex) {
            activity.runOnUiThread(new TaskRunnable(activity, readyView, 19));
        }
    }
}
