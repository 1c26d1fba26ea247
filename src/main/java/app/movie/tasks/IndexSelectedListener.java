/*
 * Receives a 1-based month index, stores it in slot 1 of the shared selected array, shows the
 * matching month name in label, then runs onChange.
 */
package app.movie.tasks;

import android.widget.TextView;

import java.util.function.IntConsumer;

import net.dorrorel.movie.MainActivity;

public final class IndexSelectedListener implements IntConsumer {

    public final int[] selected;

    public final TextView label;

    public final CalendarGridBuilder onChange;

    public IndexSelectedListener(final int[] selected, final TextView label, final CalendarGridBuilder onChange) {

        this.selected = selected;

        this.label = label;

        this.onChange = onChange;

    }

    @Override
    public final void accept(final int index) {

        this.selected[1] = index;

        // Index 1 maps to monthNames[0], so the index must be at least 1.
        String text = MainActivity.monthNames[index - 1];

        this.label.setText(text);

        this.onChange.run();

    }

}
