/*
 * Callback that records a picked list position in a shared one-element array and shows the
 * matching label. The stored index is one less than the position, so position 0 stores -1 and
 * position 2 stores 1, while the label always comes from labels[selected].
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class LabelSelectionListener implements ResultCallback {
            public final MainActivity activity;
            public final int[] selectedIndex;
            public final TextView label;
            public final String[] labels;

            public LabelSelectionListener(MainActivity activity, int[] selectedIndex, TextView label, String[] labels) {
                this.activity = activity;
                this.selectedIndex = selectedIndex;
                this.label = label;
                this.labels = labels;
            }

            @Override public void onResult(int selected) {
                selectedIndex[0] = selected - 1;
                label.setText(MainActivity.formatLabel(labels[selected]));
            }
        }
