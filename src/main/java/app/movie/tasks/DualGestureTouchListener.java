/*
 * Forwards each touch event on a view to both a scale detector and a gesture detector, so pinch
 * and tap or scroll gestures are read from the same event stream.
 */
package app.movie.tasks;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class DualGestureTouchListener implements View.OnTouchListener {
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public DualGestureTouchListener(ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true consumes the event even when neither detector acted, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
