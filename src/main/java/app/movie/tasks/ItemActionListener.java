/*
 * Click handler that opens either the details view or the options view for a JSON item. Both
 * receive the item and the extra object given at construction. Mode 0 shows the details, and every
 * other mode shows the options.
 */
package app.movie.tasks;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ItemActionListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final JSONObject item;
    public final JSONObject extra;

    public ItemActionListener(MainActivity activity, JSONObject item, JSONObject extra, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        JSONObject extra = this.extra;
        JSONObject item = this.item;
        MainActivity mainActivity = this.activity;
        // Only mode 0 is special. Any other value, negative ones included, opens the options.
        switch (this.mode) {
            case 0:
                {
                    mainActivity.showItemDetails(item, extra);
                    return;
                }
            default:
                {
                    mainActivity.showItemOptions(item, extra);
                    return;
                }
        }
    }
}
