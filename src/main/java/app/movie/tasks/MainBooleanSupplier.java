/*
 * BooleanSupplier that, on each call, asks the activity's checkDelivery about the one delivery
 * item given at construction, so the answer is worked out fresh every time rather than stored.
 */
package app.movie.tasks;

import java.util.function.BooleanSupplier;

import net.dorrorel.movie.MainActivity;

public final class MainBooleanSupplier implements BooleanSupplier {
    public final MainActivity activity;
    public final DeliveryItem filter;

    public MainBooleanSupplier(MainActivity mainActivity, DeliveryItem item)
    {
        this.activity = mainActivity;
        this.filter = item;
    }

    @Override
    public final boolean getAsBoolean() {
        return activity.checkDelivery(filter);
    }
}
