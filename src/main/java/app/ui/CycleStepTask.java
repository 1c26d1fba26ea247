/*
 * Steps a shared counter by one within a range that mode selects, then runs the callback held in
 * actions[0]. Both arrays are shared with the caller, so the callback reads the value just
 * written.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

public final class CycleStepTask implements Runnable {
    public final int mode; // 0 and 2 step down to 1, 1 steps up to 12, 3 and 4 wrap within 1..12, 5 and others wrap within 0..59
    public final int[] counters;
    public final Runnable[] actions;

    public CycleStepTask(int[] counters, Runnable[] actions, int mode) {
        this.mode = mode;
        this.counters = counters;
        this.actions = actions;
    }

    @Override public void run() {
        switch (mode) {
            case 0 -> {
                // Clamps rather than wraps, so a counter at 1 stays at 1.
                counters[0] = Math.max(1, counters[0] - 1);
                actions[0].run();
            }
            case 1 -> {
                counters[0] = Math.min(12, counters[0] + 1);
                actions[0].run();
            }
            case 2 -> {
                counters[0] = Math.max(1, counters[0] - 1);
                actions[0].run();
            }
            case 3 -> {
                // Wraps downward, so 1 becomes 12 and 5 becomes 4.
                counters[0] = counters[0] > 1 ? counters[0] - 1 : 12;
                actions[0].run();
            }
            case 4 -> {
                counters[0] = counters[0] < 12 ? counters[0] + 1 : 1;
                actions[0].run();
            }
            case 5 -> {
                // Wraps so that 0 becomes 59, and any value above 0 drops by one.
                counters[0] = counters[0] > 0 ? counters[0] - 1 : 59;
                actions[0].run();
            }
            default -> {
                // The >= test means any value of 59 or more resets to 0 instead of growing.
                counters[0] = counters[0] >= 59 ? 0 : counters[0] + 1;
                actions[0].run();
            }
        }
    }
}
