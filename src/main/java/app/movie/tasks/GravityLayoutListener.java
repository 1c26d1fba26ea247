/*
 * Recomputes the label's horizontal gravity from the container's current width on every layout
 * change and writes it into the label's FrameLayout parameters. The container width, not the
 * changed view's bounds, decides the result.
 */
package app.movie.tasks;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Centers the label horizontally while the container is at least {@code threshold}
 * wide, and aligns it right or left otherwise.
 */
public final class GravityLayoutListener implements View.OnLayoutChangeListener {
    public final int threshold;
    public final FrameLayout container;
    public final boolean alignEnd;
    public final TextView label;
    public GravityLayoutListener(int threshold, FrameLayout container, boolean alignEnd, TextView label) {
        this.threshold = threshold;
        this.container = container;
        this.alignEnd = alignEnd;
        this.label = label;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: threshold 300, container width 280 and alignEnd true give RIGHT; a width of 300
        // or more gives CENTER_HORIZONTAL whatever alignEnd is.
        int gravity = threshold <= container.getWidth() ? Gravity.CENTER_HORIZONTAL : (alignEnd ? Gravity.RIGHT : Gravity.LEFT);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) label.getLayoutParams();
        // The params are only reassigned when the gravity actually differs, because
        // setLayoutParams requests a new layout and would otherwise re-trigger this listener on
        // every pass.
        if (params.gravity != gravity) {
            params.gravity = gravity;
            label.setLayoutParams(params);
        }
    }
}
