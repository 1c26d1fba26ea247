/*
 * Handles clicks for two kinds of controls; the constructor used fixes the action. With a File
 * (action 0), a click toggles the file's selection while the list is filtered, but only when the
 * flag is set. Otherwise it moves the current filter to the file's relative path, and in both
 * cases the files view is rebuilt. With a Dialog (action 1), the dialog is dismissed, and then
 * either the keyed item is removed or the pending state is cleared, with a matching warning
 * message.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import java.io.File;

import net.dorrorel.movie.MainActivity;

public final class FileActionClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Object target;
    public final boolean flag;

    /**
     * The File constructor always sets action 0, and the Dialog constructor always sets action 1.
     */
    public FileActionClickListener(MainActivity mainActivity, boolean flag, File file) {
        this.action = 0;
        this.activity = mainActivity;
        this.flag = flag;
        this.target = file;
    }

    public FileActionClickListener(MainActivity mainActivity, Dialog dialog, boolean flag) {
        this.action = 1;
        this.activity = mainActivity;
        this.target = dialog;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean flag = this.flag;
        Object target = this.target;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                File file = (File) target;
                // In filtered mode, a click with the flag unset does nothing at all.
                if (this.activity.filtered) {
                    if (flag) {
                        mainActivity.toggleFileSelection(file);
                        mainActivity.showDownloads(mainActivity.buildDownloadState("files"));
                        return;
                    }
                    return;
                }
                mainActivity.currentFilter = MainActivity.relativePath(file);
                // The download state is reset after the filter changes and before the files view
                // is rebuilt from it.
                mainActivity.resetDownloadState();
                mainActivity.showDownloads(mainActivity.buildDownloadState("files"));
                return;
            default:
                ((Dialog) target).dismiss();
                // With the flag set, the keyed item is removed. Without it, pending content is
                // cleared only if some exists. Each case shows its own type 3 message, and
                // otherwise the dismissal is the only effect.
                if (flag) {
                    this.activity.removeKeyedItem();
                    this.activity.showMessage(3, "\u0628\u062F\u0648\u0646 \u062F\u0633\u062A\u0631\u0633\u06CC \u0641\u0627\u06CC\u0644\u200C\u0647\u0627\u060C \u062F\u0627\u0646\u0644\u0648\u062F \u0634\u0631\u0648\u0639 \u0646\u0645\u06CC\u200C\u0634\u0648\u062F.");
                    return;
                } else if (this.activity.hasPendingContent()) {
                    this.activity.clearPendingState();
                    this.activity.showMessage(3, "\u0628\u062F\u0648\u0646 \u062F\u0633\u062A\u0631\u0633\u06CC \u0641\u0627\u06CC\u0644\u200C\u0647\u0627\u060C \u0622\u06CC\u062A\u0645 \u0628\u0647 \u062F\u0627\u0646\u0644\u0648\u062F\u0631 \u0627\u0636\u0627\u0641\u0647 \u0646\u0645\u06CC\u200C\u0634\u0648\u062F.");
                    return;
                } else {
                    return;
                }
        }
    }
}
