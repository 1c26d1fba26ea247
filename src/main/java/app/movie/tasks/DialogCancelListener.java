/*
 * Closes the delivery dialog on cancel, but only while it still belongs to the same dialog and
 * delivery item this listener was built for.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.DialogInterface;

import net.dorrorel.movie.MainActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final DeliveryItem item;

    public DialogCancelListener(MainActivity mainActivity, Dialog dialog, DeliveryItem item) {
        this.activity = mainActivity;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        // Both checks compare references, so a cancel from a dialog already replaced by a newer
        // one leaves the current dialog open.
        if (mainActivity.deliveryDialog == this.dialog && mainActivity.activeDelivery == this.item) {
            mainActivity.closeDeliveryDialog();
        }
    }
}
