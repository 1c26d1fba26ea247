package app.ui;

import app.api.HomeSections;
import net.dorrorel.movie.MainActivity;

/**
 * Hands the home sections to the activity. Action 0 renders the home screen; any other action
 * only stores it as homeState.
 */
public final class MainTaskRunnable implements Runnable {
    public final int action;
    public final HomeSections item;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, HomeSections item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        HomeSections item = this.item;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.renderHome(item);
                return;
            default:
                activity.homeState = item;
                return;
        }
    }
}
