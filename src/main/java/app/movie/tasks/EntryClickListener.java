/*
 * Click listener that opens the bound EntryItem in the activity. With the cases shown, every
 * action value leads to openEntry(entry).
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class EntryClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EntryItem entry;
    public final int action;

    public EntryClickListener(MainActivity activity, EntryItem entry, int action) {
        this.activity = activity;
        this.entry = entry;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = this.activity;
        EntryItem entry = this.entry;
        switch (action) {
            case 0:
                activity.openEntry(entry);
                break;
            default:
                activity.openEntry(entry);
                break;
        }
    }
}
