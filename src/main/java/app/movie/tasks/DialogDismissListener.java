/*
 * When a dialog is dismissed, resets the activity state tied to it, choosing by mode between the
 * picker, the sheet and the info dialog. Each case first checks that the activity still refers to
 * this same dialog. That way, dismissing an older dialog never clears state that a newer one has
 * taken over.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.DialogInterface;

import net.dorrorel.movie.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(MainActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                // The picker reference is kept. Only the search query is reset to empty, and a
                // UiUpdateTask in mode 2 is posted on the root view.
                if (activity.pickerDialog == dialog) {
                    activity.pickerQuery = "";
                    activity.rootView.post(new UiUpdateTask(activity, 2));
                }
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                if (activity.sheetDialog == dialog) {
                    activity.sheetDialog = null;
                }
                break;
            }
            default: {
                MainActivity activity = this.activity;
                if (activity.infoDialog == dialog) {
                    activity.infoDialog = null;
                }
                break;
            }
        }
    }
}
