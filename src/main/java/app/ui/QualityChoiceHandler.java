/*
 * Index listener for a series quality picker. Picking index i records i on the item under a
 * per-series key, relabels the picker with that quality and renders the quality's details into the
 * container.
 */
package app.ui;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QualityChoiceHandler implements IndexListener {
    public final MainActivity activity;
    public final JSONObject item;
    public final int seriesIndex;
    public final TextView label;
    public final JSONArray qualities;
    public final LinearLayout container;

    public QualityChoiceHandler(int i, LinearLayout linearLayout, TextView textView, MainActivity mainActivity, JSONArray jSONArray, JSONObject jSONObject) {
        this.activity = mainActivity;
        this.item = jSONObject;
        this.seriesIndex = i;
        this.label = textView;
        this.qualities = jSONArray;
        this.container = linearLayout;
    }

    @Override // app.ui.IndexListener
    public final void onIndex(int i) {
        JSONObject jSONObject;
        StringBuilder sb = new StringBuilder("_download_selected_series_quality_");
        // Negative series indexes share slot 0; for example, seriesIndex 2 gives
        // _download_selected_series_quality_2. A put failure is ignored and the UI still updates.
        sb.append(Math.max(0, this.seriesIndex));
        MainActivity mainActivity = this.activity;
        String sb2 = sb.toString();
        if (sb2 != null && !sb2.isEmpty()) {
            try {
                this.item.put(sb2, i);
            } catch (Exception e) {
            }
        }
        this.label.setText(MainActivity.selectLabel(MainActivity.qualityLabel2(i, this.qualities.optJSONObject(i))));
        this.label.setTypeface(Typeface.DEFAULT_BOLD);
        // Gravity 19 is CENTER_VERTICAL | LEFT. Layout and text direction are both set to
        // left-to-right, overriding any inherited direction.
        this.label.setGravity(19);
        this.label.setLayoutDirection(0);
        this.label.setTextDirection(3);
        LinearLayout linearLayout = this.container;
        JSONArray jSONArray = this.qualities;
        // optJSONObject returns null for an index outside qualities or for a non-object entry, and
        // that null goes to renderQualityDetails as is.
        jSONObject = jSONArray.optJSONObject(i);
        mainActivity.renderQualityDetails(linearLayout, jSONObject);
    }
}
