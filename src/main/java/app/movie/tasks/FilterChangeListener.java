/*
 * Callback for a selection dialog that stores the chosen index and resets the dependent kind and
 * section filters to their all-values labels. The int and String arrays are one-element holders
 * shared with the code that built the dialog. Writing slot 0 here changes state that code reads
 * later.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class FilterChangeListener implements ResultCallback {
    public final MainActivity activity;
    public final TextView label;
    public final TextView kindView;
    public final TextView sectionView;
    public final String[] kindLabels;
    public final String[] sectionLabels;
    public final int[] kindIndex;
    public final int[] sectionIndex;
    public final int[] selected;
    public final String[] items;

    public FilterChangeListener(MainActivity activity, int[] selected, int[] kindIndex, int[] sectionIndex, String[] kindLabels, String[] sectionLabels, TextView label, String[] items, TextView kindView, TextView sectionView) {
        this.activity = activity;
        this.label = label;
        this.kindView = kindView;
        this.sectionView = sectionView;
        this.kindLabels = kindLabels;
        this.sectionLabels = sectionLabels;
        this.kindIndex = kindIndex;
        this.sectionIndex = sectionIndex;
        this.selected = selected;
        this.items = items;
    }

    @Override
    public void onResult(int value) {
        int selected_value = value;
        // The stored index is one less than the chosen position. Picking position 3 stores 2 while
        // the label shows items[3], and picking position 0 stores -1.
        selected[0] = selected_value - 1;
        // -1 means no kind or section is chosen, which matches the reset labels set below.
        kindIndex[0] = -1;
        sectionIndex[0] = -1;
        String string = "همه کیفیت\u200cها";
        kindLabels[0] = string;
        String string2 = "همه قسمت\u200cها";
        sectionLabels[0] = string2;
        label.setText(MainActivity.formatLabel(items[selected_value]));
        kindView.setText(MainActivity.formatLabel(string));
        sectionView.setText(MainActivity.formatLabel(string2));
    }
}
