package app.movie.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.dorrorel.movie.MainActivity;

/**
 * Scrolls the row to the child after the one nearest the current scroll
 * position and re-posts itself after a delay.
 */
public final class AutoScrollTask implements Runnable {
    public final MainActivity activity;
    public final ActiveDialogView scroller;
    public final LinearLayout container;
    /** single-element flag; once set, the task stops and is not re-posted. */
    public final boolean[] ran;
    /** single-element holder of the runnable that is re-posted after each step. */
    public final Runnable[] task;
    public final int delayMs;
    public AutoScrollTask(MainActivity activity, ActiveDialogView scroller, LinearLayout container, boolean[] ran,
                   Runnable[] task, int delayMs) {
        this.activity = activity;
        this.scroller = scroller;
        this.container = container;
        this.ran = ran;
        this.task = task;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        ActiveDialogView scroller = this.scroller;
        // Returning here does not re-post, so a detached scroller or fewer than two children ends
        // the loop for good.
        if (scroller.getWindowToken() == null || container.getChildCount() < 2) {
            return;
        }
        if (ran[0]) {
            return;
        }
        int currentScrollX = scroller.getScrollX();
        int closestChild = 0;
        int minDistance = Integer.MAX_VALUE;
        // The nearest child is the one whose left edge is closest to scrollX. Ties keep the lower
        // index.
        for (int i = 0; i < container.getChildCount(); i++) {
            int distance = Math.abs(container.getChildAt(i).getLeft() - currentScrollX);
            if (distance < minDistance) {
                minDistance = distance;
                closestChild = i;
            }
        }
        int nextChild = closestChild + 1;
        int childCount = container.getChildCount();
        // Wraps around: with 4 children and the nearest at index 3, the next is index 0.
        int nextChild2 = nextChild % childCount;
        View nextView = container.getChildAt(nextChild2);
        if (nextView != null) {
            scroller.smoothScrollTo(nextView.getLeft(), 0);
        }
        // The runnable held in task[0] is posted, not this instance, and it is posted even when no
        // child was found.
        activity.handler.postDelayed(task[0], delayMs);
    }

}
