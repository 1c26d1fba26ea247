/*
 * Horizontal scroll view that reports touch activity through optional callbacks before normal
 * handling. Down and move events run moveCallback, and up and cancel events run releaseCallback. A
 * null callback simply runs nothing, and every event is still passed to the superclass, so
 * scrolling works as usual.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public final class TouchScrollView extends HorizontalScrollView {

    public Runnable scrollListener;
    public Runnable releaseCallback;
    public Runnable moveCallback;

    public TouchScrollView(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {

            if (moveCallback != null) {
                moveCallback.run();
            }

        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {

            if (releaseCallback != null) {
                releaseCallback.run();
            }
        }

        // The callbacks run before the superclass sees the event, and its return value is passed
        // through unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
