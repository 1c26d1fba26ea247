/*
 * Routes touch events by kind: kinds 0 and 1 forward to the activity's touch handler, kind 0 also
 * reporting a lift the handler did not consume, and any other kind watches for an upward swipe on
 * a comment list. The target is typed as KeyEvent.Callback and cast to the class each kind
 * expects, so a mismatched target throws ClassCastException.
 */
package app.movie.tasks;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.api.PendingAction;
import app.ui.widget.CommentListView;
import net.dorrorel.movie.MainActivity;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public TouchListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = true;
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) callback;
                if (!mainActivity.handleTouch(motionEvent, true)) {
                    // Action 1 is ACTION_UP: an unconsumed lift calls onTouchReleased and is
                    // reported as consumed, while other unconsumed events return false.
                    if (motionEvent.getActionMasked() == 1) {
                        mainActivity.onTouchReleased();
                        return true;
                    }
                    result = false;
                }
                return result;
            case 1:
                return ((MainActivity) callback).handleTouch(motionEvent, false);
            default:
                CommentListView commentListView = (CommentListView) callback;
                if (motionEvent.getActionMasked() == 0) {
                    // Action 0 is ACTION_DOWN; the start Y is stored in scale for comparison on
                    // lift.
                    commentListView.scale = motionEvent.getY();
                }
                // An upward swipe of more than 8dp triggers the pending action
                if (motionEvent.getActionMasked() == 1 && commentListView.scale - motionEvent.getY() > commentListView.dp(8)) {
                    commentListView.post(new PendingAction(7, commentListView));
                }
                if (commentListView.getParent() != null) {
                    // The parent is kept from intercepting during the gesture and released on up
                    // or cancel (action 3); returning false still lets the list handle the event
                    // itself.
                    commentListView.getParent()
                            .requestDisallowInterceptTouchEvent(motionEvent.getActionMasked() == 1
                            || motionEvent.getActionMasked() == 3 ? false : result);
                }
                return false;
        }
    }
}
