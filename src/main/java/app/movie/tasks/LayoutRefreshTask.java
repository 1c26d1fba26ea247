/*
 * Defers a row-population call: when run, it hands the stored layout, list and index to the
 * activity's populateRow. The switch has only a default branch, so every kind value runs the same
 * call, and the layout and list are used as they stand at run time, not when the task was built.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class LayoutRefreshTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final android.widget.LinearLayout layout;
    public final java.util.ArrayList list;
    public final int index;

    public LayoutRefreshTask(MainActivity activity, android.widget.LinearLayout layout, java.util.ArrayList list, int index, int kind) { this.kind = kind; this.activity = activity; this.layout = layout; this.list = list; this.index = index; }

    @Override
    public void run() {
        switch (this.kind) {
            default: {
                final MainActivity act = this.activity;
                final android.widget.LinearLayout layout = this.layout;
                final java.util.ArrayList list = this.list;
                final int index = this.index;
                act.populateRow(layout, list, index);
                return;
            }
        }
    }
}
