/*
 * Opens one of three choice dialogs for filtering: sort order, minimum IMDb rating or maximum IMDb
 * rating. Each dialog gets a SortFilterCallback that carries the shared sortValues array and the
 * label view, so the selected option is handled by the callback rather than here.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class SortClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final TextView view;
    public final String[] sortValues;
    public final int kind;

    public SortClickListener(MainActivity activity, String[] sortValues, TextView view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.sortValues = sortValues;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // The field is copied to a local because the clicked-view parameter shadows its name; the
        // clicked view itself is not used.
        TextView view2 = this.view;
        String[] sortValues = this.sortValues;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.showChoiceDialog(
                        "ترتیب نمایش",
                        new String[]{"نزولی", "صعودی"},
                        false,
                        new SortFilterCallback(activity, sortValues, view2, 0)
                );
                return;
            }
            case 1: {
                // Listener kind 1 passes callback kind 3, and the default kind passes callback
                // kind 1, so the kind codes of the two classes do not line up.
                activity.showChoiceDialog(
                        "حداقل IMDb",
                        MainActivity.ratingOptions(true),
                        true,
                        new SortFilterCallback(activity, sortValues, view2, 3)
                );
                return;
            }
            default: {
                activity.showChoiceDialog(
                        "حداکثر IMDb",
                        MainActivity.ratingOptions(false),
                        true,
                        new SortFilterCallback(activity, sortValues, view2, 1)
                );
                return;
            }
        }
    }
}
