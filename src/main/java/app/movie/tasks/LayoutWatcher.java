/*
 * Global-layout listener whose behavior is fixed by mode at construction. Mode 0 just forwards
 * each layout pass to the activity. Any other mode estimates the on-screen keyboard height as the
 * part of the root view lying below the visible window frame. It stores that height and a shown
 * flag on the activity, and calls onKeyboardChanged only when either value differs from what is
 * stored.
 */
package app.movie.tasks;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import net.dorrorel.movie.MainActivity;

public final class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final MainActivity activity;
    public LayoutWatcher(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.onLayoutChanged();
                return;
            default:
                // Height hidden below the visible frame; small differences are not treated as a keyboard.
                Rect frame = new Rect();
                activity.contentRoot.getWindowVisibleDisplayFrame(frame);
                int screenHeight = activity.contentRoot.getRootView().getHeight();
                // The frame's bottom edge is used as the visible height, so anything drawn below
                // it, such as a keyboard, counts toward the difference.
                int visibleHeight = frame.bottom;
                int heightDiff = screenHeight - visibleHeight;
                heightDiff = Math.max(0, heightDiff);
                // Example: if the root is 2000 px tall, the frame bottom is 1400 and dp(140)
                // returns 420, the difference of 600 is kept as the keyboard height; a difference
                // of 300 would be reset to 0.
                int threshold = activity.dp(140);
                if (heightDiff <= threshold) {
                    heightDiff = 0;
                }
                int newHeight = heightDiff;
                boolean isOpened = newHeight > 0;
                // Skips the callback when nothing changed, since global layout fires far more
                // often than the keyboard opens or closes.
                if (activity.keyboardHeight == newHeight && activity.keyboardShown == isOpened) {
                    return;
                }
                activity.keyboardHeight = newHeight;
                activity.keyboardShown = isOpened;
                activity.onKeyboardChanged();
        }
    }
}
