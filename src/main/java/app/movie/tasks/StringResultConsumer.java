/*
 * Receives a string the user picked and applies it according to a fixed action code. Codes 0 and 1
 * set the lower and upper year bounds, code 2 sets the filter text, and each of these re-applies
 * the filters. Any other code passes the string to onOptionSelected.
 */
package app.movie.tasks;

import java.util.function.Consumer;

import net.dorrorel.movie.MainActivity;

public final class StringResultConsumer implements Consumer {
    public final int action;
    public final MainActivity activity;

    public StringResultConsumer(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void accept(Object value) {
        MainActivity activity = this.activity;
        // The raw Consumer type means the value is cast here, so a non-string value throws
        // ClassCastException.
        String selected = (String) value;
        switch (this.action) {
            case 0:
                // Only the parsed form of the selection is stored, and not the raw text.
                activity.selectedYearFrom = MainActivity.parseSelection(selected);
                activity.applyFilters();
                return;
            case 1:
                activity.selectedYearTo = MainActivity.parseSelection(selected);
                activity.applyFilters();
                return;
            case 2:
                activity.filterText = selected;
                activity.applyFilters();
                return;
            default:
                // Any other code hands the raw text on without applying filters.
                activity.onOptionSelected(selected);
                return;
        }
    }
}
