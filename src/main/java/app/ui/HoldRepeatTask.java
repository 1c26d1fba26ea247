package app.ui;

import net.dorrorel.movie.MainActivity;

/**
 * The repeat of a held button, started by PressHoldListener 430 ms after the press: runs the action and posts
 * itself again every 160 ms on activity.uiHandler while pressedFlag[0] stays true. Release clears the flag and
 * removes the pending post from the same handler, so the next tick neither runs nor reposts.
 */
public final class HoldRepeatTask implements Runnable {
    public final MainActivity activity;
    public final boolean[] pressedFlag;
    public final Runnable action;

    public HoldRepeatTask(MainActivity activity, boolean[] pressedFlag, Runnable action) {
        this.activity = activity;
        this.pressedFlag = pressedFlag;
        this.action = action;
    }

    @Override
    public final void run() {
        if (pressedFlag[0]) {
            action.run();
            // Posted only after the action returns, so an exception in it ends the repeat.
            activity.uiHandler.postDelayed(this, 160L);
        }
    }
}
