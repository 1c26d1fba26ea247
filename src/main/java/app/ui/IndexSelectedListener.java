/*
 * Records a list pick in a caller-owned one-element array as index minus one, and shows
 * labels[index] on the label through selectLabel.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class IndexSelectedListener implements IndexListener {
    public final MainActivity activity;
    public final int[] selectedIndex;
    public final TextView label;
    public final String[] labels;

    public IndexSelectedListener(MainActivity activity, int[] selectedIndex, TextView label, String[] labels) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.label = label;
        this.labels = labels;
    }

    @Override public void onIndex(int index) {
        selectedIndex[0] = index - 1;
        label.setText(MainActivity.selectLabel(labels[index]));
    }
}
