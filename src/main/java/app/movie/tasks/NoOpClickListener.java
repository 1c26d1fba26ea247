package app.movie.tasks;

import android.view.View;

/** Click listener that does nothing. */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Registering a click listener makes the view clickable, so taps stop at this view.
     */
    @Override
    public final void onClick(View view) {
    }

}
