/*
 * Runnable that lowers the shared limit to at most the value returned by clampStep for the current
 * value and step, then writes value, step and limit into their first TextViews. The one-element
 * arrays are shared holders, so whoever built the task sees the updated limit[0] once run
 * finishes.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class CounterUpdateTask implements Runnable {
    public final MainActivity activity;
    public final int[] limit;
    public final int[] value;
    public final int[] step;
    public final TextView[] valueViews;
    public final TextView[] stepViews;
    public final TextView[] limitViews;

    public CounterUpdateTask(MainActivity activity, int[] limit, int[] value, int[] step, TextView[] valueViews, TextView[] stepViews, TextView[] limitViews) {
        this.activity = activity;
        this.limit = limit;
        this.value = value;
        this.step = step;
        this.valueViews = valueViews;
        this.stepViews = stepViews;
        this.limitViews = limitViews;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Limit can only shrink here: with limit 10 and clampStep returning 6 it becomes 6, while
        // a result of 12 leaves it at 10.
        limit[0] = Math.min(limit[0], MainActivity.clampStep(value[0], step[0]));
        valueViews[0].setText(String.valueOf(value[0]));
        stepViews[0].setText(String.valueOf(step[0]));
        limitViews[0].setText(String.valueOf(limit[0]));
    }
}
