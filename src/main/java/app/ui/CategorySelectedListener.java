/*
 * Handles a pick in an index list by storing the chosen position and resetting two dependent
 * filters to their 'all' entries. State lives in one-element arrays owned by the caller, so the
 * caller sees every write made here. All three labels are then refreshed through
 * MainActivity.selectLabel to match the new state.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class CategorySelectedListener implements IndexListener {
    public final MainActivity activity;
    public final int[] selectedIndex;
    public final int[] flag;
    public final int[] position;
    public final String[] typeValues;
    public final String[] typeNames;
    public final TextView label;
    public final String[] values;
    public final TextView label2;
    public final TextView label3;


    public CategorySelectedListener(MainActivity activity, int[] selectedIndex, int[] flag, int[] position, String[] typeValues, String[] typeNames, TextView label, String[] values, TextView label2, TextView label3) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.flag = flag;
        this.position = position;
        this.typeValues = typeValues;
        this.typeNames = typeNames;
        this.label = label;
        this.values = values;
        this.label2 = label2;
        this.label3 = label3;
    }

    @Override public void onIndex(int index) {
        // The stored position is shifted down by one, so index 0 stores -1 and index 3 stores 2.
        // flag and position are both reset to -1.
        selectedIndex[0] = index - 1;
        flag[0] = -1;
        position[0] = -1;
        typeValues[0] = "همه کیفیت‌ها";
        typeNames[0] = "همه قسمت‌ها";
        // values is read at the unshifted index, so values[index] must exist or the lookup throws.
        label.setText(MainActivity.selectLabel(values[index]));
        label2.setText(MainActivity.selectLabel("همه کیفیت‌ها"));
        label3.setText(MainActivity.selectLabel("همه قسمت‌ها"));
    }
}
