/*
 * Routes the cancel of a dialog back to the activity. The kind code given at construction picks
 * the close action, and the cancelled dialog itself is ignored.
 */
package app.movie.tasks;

import android.content.DialogInterface;

import net.dorrorel.movie.MainActivity;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final int kind;

    public ActivityCancelListener(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        // Kinds 1 and 2 both close the sheet. Any code other than 0, 1 or 2 falls through to the
        // generic cancel handler.
        switch (this.kind) {
            case 0:
                mainActivity.closePendingDialog();
                return;
            case 1:
                mainActivity.closeSheet();
                return;
            case 2:
                mainActivity.closeSheet();
                return;
            default:
                mainActivity.onDialogCancelled();
                return;
        }
    }
}
