/*
 * Shows an error message and then runs next, but only when condition holds at the moment the task
 * runs; otherwise nothing happens. Kind 0 and every other kind differ only in the message text.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class ConditionalRunTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final CurrentItemCheck condition;
    public final Runnable next;

    public ConditionalRunTask(MainActivity activity, CurrentItemCheck condition, Runnable next, int kind) { this.kind = kind; this.activity = activity; this.condition = condition; this.next = next; }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                final MainActivity act = this.activity;
                final CurrentItemCheck condition = this.condition;
                final Runnable next = this.next;
                // The condition is read at run time, not when the task was built, so a state
                // change in between suppresses both the message and next.
                if (condition.getAsBoolean()) {
                    act.showMessage(3, "\u0644\u06cc\u0646\u06a9 \u0627\u0645\u0646 \u062a\u0648\u0633\u0637 \u0633\u0631\u0648\u0631 \u0635\u0627\u062f\u0631 \u0646\u0634\u062f.");
                    // next runs after the message has been requested, and only on this path.
                    next.run();
                }
                return;
            }
            default: {
                final MainActivity act = this.activity;
                final CurrentItemCheck condition = this.condition;
                final Runnable next = this.next;
                if (condition.getAsBoolean()) {
                    act.showMessage(3, "\u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u0644\u06cc\u0646\u06a9 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                    next.run();
                }
                return;
            }
        }
    }
}
