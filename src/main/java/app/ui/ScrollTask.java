/*
 * Runnable with three modes. Modes 0 and 1 move a shared page counter down or up by one within a
 * bound and then run the loader held in a one-element Runnable array. Any other mode scrolls a
 * HorizontalScrollView so that one child of a row sits centred. target, value and alterable change
 * type with the mode, so the caller has to pass types that match the casts.
 */
package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public final class ScrollTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;
    public final Object alterable;

    public ScrollTask(Object target, int value, Object alterable, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.alterable = alterable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int[] page = (int[]) target;
                int min = value;
                // The loader is read from the array when the task runs, so whichever Runnable is
                // stored there at that moment is the one that runs.
                Runnable[] loadTask = (Runnable[]) alterable;
                // The decrement is floored at value: with min 1, page 3 becomes 2 and page 1 stays
                // 1, and the loader runs either way.
                page[0] = Math.max(min, page[0] - 1);
                loadTask[0].run();
                break;
            }
            case 1: {
                int[] src = (int[]) target;
                int max = value;
                Runnable[] loadExt = (Runnable[]) alterable;
                // The increment is capped at value: with max 5, page 4 becomes 5 and page 5 stays
                // 5.
                src[0] = Math.min(max, src[0] + 1);
                loadExt[0].run();
                break;
            }
            default: {
                LinearLayout row = (LinearLayout) target;
                int index = value;
                View child = row.getChildAt(index);
                if (child != null) {
                    // A width of 0 means the scroll view has not been laid out yet, so nothing
                    // scrolls.
                    HorizontalScrollView scroll = (HorizontalScrollView) alterable;
                    // Center the selected child inside the visible width when possible
                    if (scroll.getWidth() > 0) {
                        // Example: width 400 and a child at left 500 with width 100 give an offset
                        // of (400-100)/2 = 150 and a scroll to 350; a child wider than the view
                        // gets offset 0, and a negative target is clamped to 0.
                        scroll.smoothScrollTo(Math.max(0, child.getLeft() - Math.max(0, (scroll.getWidth() - child.getWidth()) / 2)), 0);
                    }
                }
                break;
            }
        }
    }
}
