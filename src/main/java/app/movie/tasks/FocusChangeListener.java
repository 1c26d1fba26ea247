/*
 * Forwards focus changes of an input view to the activity: gaining focus calls onInputFocused with
 * the view, and losing it calls onInputBlurred.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final int mode;

    public FocusChangeListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        final MainActivity owner = activity;
        // Mode 0 and every other mode make the same two calls, so the mode value does not change
        // the behaviour here.
        switch (mode) {
            case 0:{
                if (hasFocus) owner.onInputFocused(view);
                else owner.onInputBlurred();
                break;
            }
            default: {
                if (hasFocus) owner.onInputFocused(view);
                else owner.onInputBlurred();
                break;
            }
        }
    }
}
