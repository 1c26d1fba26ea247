/*
 * Click handler that applies one int value: mode 0 treats it as a subtitle color, and any other
 * mode as a tab index. The tab path stores the choice in the activity's tabState JSON, saves it
 * and redraws. It loads the first page only when that tab has no items yet.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ItemSelectListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final int value;

    public ItemSelectListener(MainActivity activity, int value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        int value = this.value;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The color is stored first so that applySubtitleStyle sees it. The view is
                // updated directly only when it exists, and any pending controls hide is
                // cancelled.
                activity.subtitleColor = value;
                TextView textView = activity.subtitleView;
                if (textView != null) {
                    textView.setTextColor(value);
                }
                activity.applySubtitleStyle();
                activity.cancelControlsHide();
                break;
            default: {
                // Clamped to the range 0 to 4, so 7 selects tab 4 and -1 selects tab 0.
                activity.selectedTab = Math.max(0, Math.min(4, value));
                if (activity.tabState == null) {
                    // tabState is created lazily on the first tab pick.
                    activity.tabState = MainActivity.createTabState(activity.selectedTab);
                }
                try {
                    activity.tabState.put("selected_index", activity.selectedTab);
                } catch (Exception ignored) {}
                activity.saveTabState(activity.tabState);
                activity.renderTab(0);
                JSONObject settings = activity.tabState;
                // Only an empty tab triggers loading page 1; a tab that already has items is just
                // redrawn.
                if (MainActivity.getTabItems(activity.selectedTab, settings).length() == 0) {
                    activity.loadTab(activity.selectedTab, 1, false);
                    break;
                }
                break;
            }
        }
    }
}
