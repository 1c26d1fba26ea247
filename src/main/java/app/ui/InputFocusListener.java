/*
 * Keeps a focused input visible inside MainActivity's scroll view. On focus it records the view,
 * lazily registers one global layout listener and scrolls to the view; on blur it detaches that
 * listener and restores the bottom padding.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public InputFocusListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        MainActivity mainActivity = this.activity;
        if (z) {
            if (!(mainActivity.scrollView == null || view == null)) {
                mainActivity.focusedView = view;
                // The null check means repeated focus changes never register more than one
                // listener.
                if (mainActivity.layoutListener == null) {
                    mainActivity.layoutListener = new LayoutListener(mainActivity, 0);
                    mainActivity.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(mainActivity.layoutListener);
                }
            }
            mainActivity.scrollToView(view);
            return;
        }
        mainActivity.detachLayoutListener();
        mainActivity.restoreBottomPadding();
    }
}
