/*
 * Touch handler for press-and-hold. On press it runs the action once and schedules a
 * HoldRepeatTask after 430 ms, sharing pressedFlag with that task. On release or cancel it clears
 * the flag and removes the pending task. Both branches also call cancelScheduledTask.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class PressHoldListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final boolean[] pressedFlag;
    public final Runnable onPressAction;
    public final Runnable[] releaseActions;


    public PressHoldListener(MainActivity activity, boolean[] pressedFlag,
                      Runnable onPressAction, Runnable[] releaseActions) {
        this.activity = activity;
        this.pressedFlag = pressedFlag;
        this.onPressAction = onPressAction;
        this.releaseActions = releaseActions;
    }

    @Override public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The Handler is created on first use on the main looper and kept on the activity.
            if (activity.uiHandler == null) {
                activity.uiHandler = new Handler(Looper.getMainLooper());
            }
            pressedFlag[0] = true;
            onPressAction.run();
            // The task is stored in releaseActions[0] so the release branch can remove this exact
            // callback.
            releaseActions[0] = new HoldRepeatTask(activity, pressedFlag, onPressAction);
            activity.uiHandler.postDelayed(releaseActions[0], 430L);
            activity.cancelScheduledTask();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressedFlag[0] = false;
            if (activity.uiHandler != null && releaseActions[0] != null) activity.uiHandler.removeCallbacks(releaseActions[0]);
            activity.cancelScheduledTask();
        }
        // Returning true for every event consumes the gesture, so the view keeps receiving its
        // later move and up events.
        return true;
    }
}
