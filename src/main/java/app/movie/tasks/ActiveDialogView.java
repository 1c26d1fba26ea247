/*
 * Adds optional callbacks to a horizontal scroll view. They fire as a touch starts, moves or ends,
 * before the normal scroll handling runs.
 */
package app.movie.tasks;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public final class ActiveDialogView extends HorizontalScrollView {
    public Runnable onTouchDown;
    public Runnable scrollListener;
    public Runnable onTouchEnd;

    public ActiveDialogView(final Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // The action codes follow MotionEvent. Down (0) and move (2) both run onTouchDown, so it
        // fires again and again during a drag. Up (1) and cancel (3) run onTouchEnd.
        switch (motionEvent.getActionMasked()) {
            case 0:
            case 2: {
                if (this.onTouchDown != null) {
                    this.onTouchDown.run();
                    break;
                }
                break;
            }
            case 1:
            case 3: {
                if (this.onTouchEnd != null) {
                    this.onTouchEnd.run();
                    break;
                }
                break;
            }
        }
        // The callbacks run first. The event is then always passed on to the scroll view, so
        // scrolling still works.
        return super.dispatchTouchEvent(motionEvent);
    }
}
