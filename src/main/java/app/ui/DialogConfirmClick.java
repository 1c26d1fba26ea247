/*
 * Confirm-button handler for download dialogs, with two constructors that differ only in argument
 * order and fix mode 0 or 1. Mode 0 closes the dialog and starts the download with a null fourth
 * argument. Mode 1 first checks storage permission, then either starts the permitted download or
 * parks the request in activity fields and asks for permission.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogConfirmClick implements View.OnClickListener {
    public final MainActivity activity;
    public final JSONObject primary;
    public final JSONObject secondary;
    public final String key;
    public final Dialog dialog;
    public final int mode;

    public DialogConfirmClick(MainActivity activity, Dialog dialog, JSONObject primary, JSONObject secondary, String key) {
        this.mode = 0;
        this.activity = activity;
        this.dialog = dialog;
        this.primary = primary;
        this.secondary = secondary;
        this.key = key;
    }

    public DialogConfirmClick(MainActivity activity, JSONObject primary, JSONObject secondary, String key, Dialog dialog) {
        this.mode = 1;
        this.activity = activity;
        this.primary = primary;
        this.secondary = secondary;
        this.key = key;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                this.activity.startDownload(this.primary, this.secondary, this.key, null);
                return;
            default:
                // Without permission, the item, details and key are stashed in activity fields
                // through cloneJson. cachedConfig2 and items are set to null before the permission
                // dialog is shown with false.
                if (!this.activity.hasStoragePermission()) {
                    this.activity.cachedInfo = MainActivity.cloneJson(this.primary);
                    this.activity.cachedDetails = MainActivity.cloneJson(this.secondary);
                    this.activity.filterValue = this.key;
                    this.activity.cachedConfig2 = null;
                    this.activity.items = null;
                    this.dialog.dismiss();
                    this.activity.showStoragePermissionDialog(false);
                    return;
                }
                // With permission, the download starts before the dialog is dismissed, which is
                // the reverse of the order in the branch above.
                this.activity.startPermittedDownload(this.key, this.primary, this.secondary);
                this.dialog.dismiss();
                return;
        }
    }
}
