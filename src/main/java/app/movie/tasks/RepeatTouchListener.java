/*
 * Touch listener for a hold-to-repeat control. Pressing runs the action once and schedules a
 * RepeatingPostTask after 430 ms. Releasing or cancelling clears the pressed flag and removes that
 * task. The flag and task are single-element arrays, which lets the repeating task share them.
 */
package app.movie.tasks;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class RepeatTouchListener implements View.OnTouchListener {
    public final boolean[] pressedFlag;
    public final Runnable action;
    public final Runnable[] pendingTask;
    public final MainActivity activity;

    public RepeatTouchListener(MainActivity activity, boolean[] pressedFlag, Runnable action, Runnable[] pendingTask) {
        this.activity = activity;
        this.pressedFlag = pressedFlag;
        this.action = action;
        this.pendingTask = pendingTask;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        MainActivity activity = this.activity;
        // Action 0 is ACTION_DOWN, and 1 and 3 below are ACTION_UP and ACTION_CANCEL. The handler
        // is created once on the main looper and then reused.
        if (event.getAction() == 0) {
            if (activity.repeatHandler == null) {
                activity.repeatHandler = new Handler(Looper.getMainLooper());
            }
            // Run once now, then keep repeating while the view stays pressed
            pressedFlag[0] = true;
            action.run();
            pendingTask[0] = new RepeatingPostTask(activity, pressedFlag, action);
            activity.repeatHandler.postDelayed(pendingTask[0], 430L);
            activity.refreshControls();
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            pressedFlag[0] = false;
            if (activity.repeatHandler != null && pendingTask[0] != null) {
                activity.repeatHandler.removeCallbacks(pendingTask[0]);
            }
            activity.refreshControls();
        }
        // Returning true consumes every event, including moves, so the view's own touch handling
        // never runs.
        return true;
    }
}
