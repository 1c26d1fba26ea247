package app.ui;

import net.dorrorel.movie.MainActivity;

/** The activity a config fetch reports back to (TaskRunnable 20 and 24). */
public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
