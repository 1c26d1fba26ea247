/*
 * Runs the wrapped task and reposts itself on repeatHandler every 160 ms while runningFlag[0]
 * stays true; the caller stops the loop by clearing that shared one-element array.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class RepeatingPostTask implements Runnable {
    private final MainActivity activity;
    private final boolean[] runningFlag;
    private final Runnable task;

    public RepeatingPostTask(MainActivity mainActivity, boolean[] zArr, Runnable runnable) {
        this.activity = mainActivity;
        this.runningFlag = zArr;
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The flag is checked before each run. Once it is false, the next tick does nothing and
        // does not repost, which ends the chain.
        if (this.runningFlag[0]) {
            this.task.run();
            this.activity.repeatHandler.postDelayed(this, 160L);
        }
    }
}
