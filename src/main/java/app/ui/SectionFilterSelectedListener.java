/*
 * Handles a pick in the section list. It stores the position as index minus one, stores the chosen
 * section name and sets flag to -1. It also resets the dependent filter to its 'all' entry and
 * refreshes both labels. All state lives in caller-owned one-element arrays.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class SectionFilterSelectedListener implements IndexListener {
    public final MainActivity activity;
    public final int[] selectedIndex;
    public final int[] flag;
    public final String[] sectionValue;
    public final String[] sectionNames;
    public final String[] sectionFilter;
    public final TextView sectionLabel;
    public final TextView allLabel;


    public SectionFilterSelectedListener(MainActivity activity, int[] selectedIndex, int[] flag, String[] sectionValue, String[] sectionNames, String[] sectionFilter, TextView sectionLabel, TextView allLabel) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.flag = flag;
        this.sectionValue = sectionValue;
        this.sectionNames = sectionNames;
        this.sectionFilter = sectionFilter;
        this.sectionLabel = sectionLabel;
        this.allLabel = allLabel;
    }

    @Override public void onIndex(int index) {
        selectedIndex[0] = index - 1;
        flag[0] = -1;
        // The name is read at the unshifted index while selectedIndex is shifted, so index 2
        // stores 1 and sectionNames[2].
        sectionValue[0] = sectionNames[index];
        sectionFilter[0] = "همه قسمت‌ها";
        sectionLabel.setText(MainActivity.selectLabel(sectionNames[index]));
        allLabel.setText(MainActivity.selectLabel("همه قسمت‌ها"));
    }
}
