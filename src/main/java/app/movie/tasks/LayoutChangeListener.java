/*
 * Reacts to layout changes of a view by posting a runnable to a frame layout. Mode 0 posts on
 * every layout pass, while other modes post only when the view's width has changed.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import app.task.ActionRunnable;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final FrameLayout layout;
    public final Runnable action;

    public LayoutChangeListener(FrameLayout layout, Runnable action, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.action = action;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Runnable action = this.action;
        View layout = this.layout;
        switch (this.mode) {
            case 0:
                ((ScrollView) layout).post((ActionRunnable) action);
                return;
            default:
                // Reposts the action only when the width changed
                if (right - left != oldRight - oldLeft) {
                    Runnable runnable = action;
                    // Removing pending posts of the same runnable first leaves at most one run
                    // queued, so several width changes before it runs lead to a single run.
                    layout.removeCallbacks(runnable);
                    layout.post(runnable);
                }
                return;
        }
    }
}
