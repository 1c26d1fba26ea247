/*
 * Dialog dismiss listener. Mode 0 clears the activity's current dialog and queues UI update mode 2
 * on the UI handler; every other mode calls onDialogDismissed.
 */
package app.movie.tasks;

import android.content.DialogInterface;

import net.dorrorel.movie.MainActivity;

public final class MainDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final MainActivity activity;

    public MainDismissListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 0: {
                activity.currentDialog = null;
                // Posting the update, instead of running it inline, makes it run after this
                // dismiss callback has returned.
                activity.uiHandler.post(new UiUpdateTask(activity, 2));
                break;
            }
            case 1: {
                activity.onDialogDismissed();
                break;
            }
            default: {
                activity.onDialogDismissed();
                break;
            }
        }
    }
}
