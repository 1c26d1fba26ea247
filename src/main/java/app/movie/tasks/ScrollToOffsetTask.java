/*
 * Scrolls the activity's content view to the bottom of its first child less a padding, shifted by
 * an offset.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ScrollToOffsetTask implements Runnable {
    public final MainActivity activity;

    public final int fallbackOffset;

    public final int bottomPadding;

    public final int offset;

    public ScrollToOffsetTask(MainActivity activity, int fallbackOffset, int bottomPadding, int offset) {
        this.activity = activity;
        this.fallbackOffset = fallbackOffset;
        this.bottomPadding = bottomPadding;
        this.offset = offset;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        int fallbackOffset = this.fallbackOffset;
        int bottomPadding = this.bottomPadding;
        int offset = this.offset;
        View child = activity.contentScroll.getChildAt(0);
        // Example: child bottom 1200, bottomPadding 200 and offset 30 scroll to 1030; a bottom
        // below the padding clamps to 0, and with no child fallbackOffset plus offset is used.
        int height = child == null ? fallbackOffset : Math.max(0, child.getBottom() - bottomPadding);
        activity.contentScroll.scrollTo(0, height + offset);
    }
}
