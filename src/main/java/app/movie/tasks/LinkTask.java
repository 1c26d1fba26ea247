/*
 * Runs one of two actions for a delivery item on the activity: mode 0 plays the item, and any
 * other mode stops the player and shows an expiry notice, but only when that item is the one
 * currently playing.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class LinkTask implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final DeliveryItem item;

    public LinkTask(MainActivity mainActivity, DeliveryItem item, int mode) {
        super();
        this.activity = mainActivity;
        this.item = item;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = activity;
        DeliveryItem deliveryItem = item;
        switch (mode) {
            case 0:
                mainActivity.playItem(deliveryItem);
                return;
            default:
                // When a different item is playing, this mode does nothing.
                if (mainActivity.isCurrentPlayback(deliveryItem)) {
                    mainActivity.stopPlayer();
                    mainActivity.showNotice(3, "لینک پخش منقضی شد. دوباره همین فیلم یا قسمت را برای پخش انتخاب کنید.");
                    return;
                }
                return;
        }
    }
}
