/*
 * Handles the buttons of a download options dialog. Mode 0 starts a download for contentId through
 * the activity's access check, and any other mode starts a subtitle action for the same content.
 * Both modes dismiss the dialog before anything else.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DownloadOptionListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final String contentId;
    public final JSONObject item;

    public DownloadOptionListener(MainActivity activity, Dialog dialog, String contentId, JSONObject item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.contentId = contentId;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                dialog.dismiss();
                JSONObject item = this.item;
                ReportDialogCallbacks errorCallbacks = new ReportDialogCallbacks(activity, item);
                DownloadCallbackA runCallbacks = new DownloadCallbackA();
                NoOpRunnable finalCallbacks = new NoOpRunnable();
                // The download goes through runWithAccessCheck with the action name "download".
                // The three callbacks are passed in this order: DownloadCallbackA, then
                // ReportDialogCallbacks built on the item, then a NoOpRunnable.
                activity.runWithAccessCheck(item, contentId, "download", runCallbacks, errorCallbacks, finalCallbacks);
                break;
            }
            default: {
                MainActivity activity = this.activity;
                dialog.dismiss();
                activity.startMediaAction(contentId, "subtitle", this.item);
                break;
            }
        }
    }
}
