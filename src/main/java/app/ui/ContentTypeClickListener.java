/*
 * Switches a one-element shared mode array between "movie" and "tvshow" and updates the two chip
 * views to match. Kind 0 selects the first view and writes "movie"; any other kind selects the
 * second view and writes "tvshow".
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class ContentTypeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * The array is shared by reference with whoever created this listener, so a write to element 0
     * is what any other code holding the same array sees as the current type.
     */
    public final String[] contentType;
    public final TextView movieButton;
    public final TextView tvShowButton;
    public final int kind;

    public ContentTypeClickListener(MainActivity activity, String[] mode, TextView selected, TextView other, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.contentType = mode;
        this.movieButton = selected;
        this.tvShowButton = other;
    }

    @Override
    public final void onClick(View view) {
        String[] mode = this.contentType;
        TextView movieButton = this.movieButton;
        TextView tvShowButton = this.tvShowButton;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                mode[0] = "movie";
                activity.setChipSelected(movieButton, true);
                activity.setChipSelected(tvShowButton, false);
                return;
            }
            default: {
                mode[0] = "tvshow";
                activity.setChipSelected(movieButton, false);
                activity.setChipSelected(tvShowButton, true);
                return;
            }
        }
    }
}
