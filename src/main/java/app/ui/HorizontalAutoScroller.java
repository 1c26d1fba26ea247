/*
 * Advances a horizontal scroller by one child per run, then reposts callbacks[0] on the activity's
 * main handler after delayMillis. The cycle ends once the view leaves its window, has fewer than
 * two children, or stopped[0] is set, because the early return skips the repost.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.dorrorel.movie.MainActivity;

public final class HorizontalAutoScroller implements Runnable {
    public final MainActivity activity; public final TouchScrollView scroller; public final LinearLayout container; public final boolean[] stopped; public final Runnable[] callbacks; public final int delayMillis;
    public HorizontalAutoScroller(MainActivity activity, TouchScrollView scroller, LinearLayout container, boolean[] stopped, Runnable[] callbacks, int delayMillis) { this.activity = activity; this.scroller = scroller; this.container = container; this.stopped = stopped; this.callbacks = callbacks; this.delayMillis = delayMillis; }
    @Override public void run() {
        if (scroller.getWindowToken() == null || container.getChildCount() < 2 || stopped[0]) return;
        // Move to the child after the one nearest the current scroll position, wrapping around.
        int current = scroller.getScrollX(); int closest = 0; int distance = Integer.MAX_VALUE;
        for (int i = 0; i < container.getChildCount(); i++) { View child = container.getChildAt(i); int value = Math.abs(child.getLeft() - current); if (value < distance) { distance = value; closest = i; } }
        // Example: children at left 0, 300 and 600 with scrollX 590 give closest 2, so next is (2
        // + 1) % 3 = 0 and it scrolls back to the first child.
        int next = (closest + 1) % container.getChildCount(); View target = container.getChildAt(next);
        if (target != null) scroller.smoothScrollTo(target.getLeft(), 0);
        // The repost reads the array slot, so it schedules whatever Runnable is stored there at
        // this moment.
        activity.mainHandler.postDelayed(callbacks[0], delayMillis);
    }
}
