/*
 * On click, opens an options dialog whose choices depend on selection. Selection 0 offers
 * numberOptions(3) and passes the pick to a LabelIndexListener built with mode 1. Any other value
 * offers numberOptions(4) with mode 0. In both cases the same label array and action TextView are
 * handed on to that listener.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class DownloadCountClickListener implements View.OnClickListener {
    public final int selection;
    public final MainActivity activity;
    public final int[] label;
    public final TextView action;

    public DownloadCountClickListener(MainActivity activity, int[] label, TextView action, int selection) {
        this.selection = selection;
        this.activity = activity;
        this.label = label;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 has its own case, so every other selection value takes the default branch.
        switch (this.selection) {
            case 0: {
                activity.showOptionsDialog("\u062a\u0639\u062f\u0627\u062f \u062f\u0627\u0646\u0644\u0648\u062f \u0647\u0645\u0632\u0645\u0627\u0646",
                        MainActivity.numberOptions(3), true, new LabelIndexListener(activity, label, action, 1));
                return;
            }
            default: {
                activity.showOptionsDialog("\u062a\u0639\u062f\u0627\u062f \u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0627\u06cc \u0647\u0631 \u0641\u0627\u06cc\u0644",
                        MainActivity.numberOptions(4), true, new LabelIndexListener(activity, label, action, 0));
                return;
            }
        }
    }
}
