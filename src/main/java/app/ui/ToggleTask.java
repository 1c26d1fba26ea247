/*
 * Flips the shared boolean in flags[0], then runs actions[0]. Both modes do the same, and because
 * the arrays are shared, the callback sees the new value.
 */
package app.ui;

public final class ToggleTask implements Runnable {
    public final int mode;
    public final boolean[] flags;
    public final Runnable[] actions;


    public ToggleTask(boolean[] flags, Runnable[] actions, int mode) {
        this.mode = mode;
        this.flags = flags;
        this.actions = actions;
    }

    @Override public void run() {
        switch (mode) {
            case 0 -> {
                flags[0] = !flags[0];
                actions[0].run();
            }
            default -> {
                flags[0] = !flags[0];
                actions[0].run();
            }
        }
    }
}
