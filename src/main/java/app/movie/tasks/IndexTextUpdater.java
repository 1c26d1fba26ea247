/*
 * Receives an integer and stores it in slot 0 of a shared one-element array. It then shows
 * MainActivity.formatIndexLabel of that value in a TextView and runs the CalendarGridBuilder
 * callback last, so the callback already sees the new value in the array.
 */
package app.movie.tasks;

import android.widget.TextView;

import java.util.function.IntConsumer;

import net.dorrorel.movie.MainActivity;

public final class IndexTextUpdater implements IntConsumer {
    public final MainActivity activity;
    public final CalendarGridBuilder callback;
    public final TextView label;

    public final int[] result;

    public IndexTextUpdater(MainActivity activity, int[] result, TextView label, CalendarGridBuilder callback) {
        this.activity = activity;
        this.result = result;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public final void accept(int group) {
        this.result[0] = group;
        String text = MainActivity.formatIndexLabel(group);
        label.setText(text);
        this.callback.run();
    }
}
