/*
 * Click listener for two settings, chosen by mode. Mode 0 applies a subtitle color to the title
 * view, saves the subtitle prefs and cancels a scheduled task. Any other mode selects a category
 * tab, redraws the categories, scrolls to the top and starts loading that tab's source when it has
 * no items yet.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final int value;

    public SelectionClickListener(MainActivity activity, int value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int value = this.value;
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.subtitleColor = value;
                TextView textView = activity.titleView;
                // titleView may be null, and the color is still stored and saved then.
                if (textView != null) {
                    textView.setTextColor(value);
                }
                activity.saveSubtitlePrefs();
                activity.cancelScheduledTask();
                return;
            default:
                // Clamps the tab index to 0..4, so 7 becomes 4 and -2 becomes 0.
                int i3 = Math.max(0, Math.min(4, value));
                activity.maxItems = i3;
                // The tab state is built once and then reused, and later clicks only rewrite
                // selected_index.
                if (activity.cachedPayload == null) {
                    activity.cachedPayload = MainActivity.buildTabsState(i3);
                }
                try {
                    activity.cachedPayload.put("selected_index", activity.maxItems);
                } catch (Exception unused) {
                }
                activity.showCategories(activity.cachedPayload);
                activity.scrollTo(0);
                JSONObject cachedPayload = activity.cachedPayload;
                int i4 = activity.maxItems;
                JSONArray jsonItems = MainActivity.itemsFrom(i4, cachedPayload);
                // A load starts only when the selected tab has no items in the cached state, so a
                // tab that already has items is not loaded again.
                if (jsonItems.length() == 0) {
                    activity.startSourceTask(i4, 1, false);
                }
                return;
        }
    }
}
