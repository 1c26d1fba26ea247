/*
 * Handles a click on a delivery row. Kind 0 opens the delivery, and any other kind closes the
 * delivery dialog.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final DeliveryItem item;
    public final int kind;

    public ItemClickListener(MainActivity mainActivity, DeliveryItem deliveryItem, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.item = deliveryItem;
    }

    @Override
    public final void onClick(View view) {
        DeliveryItem deliveryItem = this.item;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                mainActivity.openDelivery(deliveryItem, null);
                return;
            default:
                // Closing is skipped when another item has become active since the listener was
                // attached, so a late click cannot dismiss a different delivery.
                if (mainActivity.activeDelivery == deliveryItem) {
                    mainActivity.closeDeliveryDialog();
                    return;
                }
                return;
        }
    }
}
