/*
 * Uses the picked index for three things: saving it in a settings JSON, showing its label, and
 * asking MainActivity for that quality's options.
 */
package app.movie.tasks;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the chosen quality of a series download and shows it in the label.
 */
public final class QualitySelectListener implements ResultCallback {
    public final MainActivity owner;
    public final JSONArray qualities;
    public final TextView label;
    public final LinearLayout linearLayout;

    public final int seriesIndex;

    public final JSONObject settings;

    public QualitySelectListener(int seriesIndex, LinearLayout linearLayout, TextView textView, MainActivity mainActivity, JSONArray qualityList, JSONObject settingsObject) {
        this.owner = mainActivity;
        this.settings = settingsObject;
        this.seriesIndex = seriesIndex;
        this.label = textView;
        this.qualities = qualityList;
        this.linearLayout = linearLayout;
    }

    @Override
    public final void onResult(int ownerIndex) {
        MainActivity mainActivity = this.owner;
        // Negative series indexes share key 0. For example, -3 and 0 both write
        // _download_selected_series_quality_0.
        int selindex = Math.max(0, this.seriesIndex);
        String str = "_download_selected_series_quality_" + selindex;
        if (this.settings != null && str != null && !str.isEmpty()) {
            try {
                // A failed put is ignored, and the label and options still update.
                this.settings.put(str, ownerIndex);
            } catch (Exception e) {
            }
        }
        JSONArray array = this.qualities;
        // An index outside qualities makes optJSONObject return null, and that null goes on to
        // qualityName and later to showQualityOptions.
        String text = MainActivity.qualityLabel(MainActivity.qualityName(ownerIndex, array.optJSONObject(ownerIndex)));
        TextView textView = this.label;
        textView.setText(text);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Left gravity and forced LTR keep the quality label laid out left to right even inside a
        // right-to-left layout.
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        textView.setTextDirection(View.TEXT_DIRECTION_LTR);
        JSONObject quality = array.optJSONObject(ownerIndex);
        mainActivity.showQualityOptions(this.linearLayout, quality);
    }
}
