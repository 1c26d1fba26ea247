/*
 * Opens a dialog listing 101 years, counting down from year, and scrolls it to the value stored in
 * values[0]. The list adapter receives the labels, year and values[0]. A tap on a row goes to
 * DialogItemClickListener, which holds the dialog, year and an IndexTextUpdater sharing the values
 * array, display view and callback.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import app.ui.UiHelper;

public final class YearPickerClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int[] values;
    public final int year;
    public final TextView display;
    public final CalendarGridBuilder callback;

    public YearPickerClickListener(MainActivity activity, int[] values, int year,
                                   TextView display, CalendarGridBuilder callback) {
        this.activity = activity;
        this.values = values;
        this.year = year;
        this.display = display;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        int[] values_local = values;
        int valueKey_local = values_local[0];
        IndexTextUpdater calendarGridHandle = new IndexTextUpdater(
                activity, values_local, display, callback);
        Dialog dialog = UiHelper.createDialog(activity, 1);
        LinearLayout container = activity.createDialogLayout("انتخاب سال");
        // The newest year comes first, then the 100 years before it.
        String[] labels_local = new String[101];
        int j = 0;
        while (j < 101) {
            // Row j shows year - j, so row 0 is year itself and row 100 is a hundred years
            // earlier.
            labels_local[j] = MainActivity.formatNumber(year - j);
            j++;
        }
        ListView list = new ListView(activity);
        // Layout direction 1 is right-to-left.
        list.setLayoutDirection(1);
        list.setDivider(new ColorDrawable(MainActivity.dividerColor));
        list.setDividerHeight(activity.dp(1));
        list.setAdapter(
                new OptionListAdapter(
                        activity,
                        activity,
                        labels_local,
                        year,
                        valueKey_local));
        // The row for values[0] is year - values[0], so the selection is one row above it and the
        // current value shows second from the top. Example: year 100 and values[0] 97 give row 3
        // and selection 2. Math.max keeps the index at 0 or more when values[0] is year or later.
        int target_value = Math.max(0, (year) - valueKey_local - 1);
        list.setSelection(target_value);
        list.setOnItemClickListener(
                new DialogItemClickListener(dialog, calendarGridHandle, year));
        container.addView(
                list,
                MainActivity.linearParams(-1, activity.dp(240), activity.dp(12)));
        MainActivity local = activity;
        UiHelper.showDialog(dialog, container, local, 32, dialog);
    }
}
