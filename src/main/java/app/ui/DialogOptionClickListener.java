/*
 * Handles a tap on one of a dialog's options. The dialog is closed first; mode 0 then resolves a
 * download link for data with a ReportDialogCallback, and any other mode copies the link as a
 * subtitle.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final String title;
    public final JSONObject data;


    public DialogOptionClickListener(MainActivity activity, Dialog dialog, String title, JSONObject data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.title = title;
        this.data = data;
    }

    @Override public void onClick(View t) {
        dialog.dismiss();
        if (mode == 0) {
            activity.resolveDownloadLink(data, title, "download", new ReportDialogCallback(activity, data));
        } else {
            activity.copyDownloadLink(title, "subtitle", data);
        }
    }
}
