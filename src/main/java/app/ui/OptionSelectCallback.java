/*
 * Index callback for two kinds of option picker, told apart by which constructor built it. Kind 0
 * stores the chosen download quality in the item JSON, relabels the picker in bold with fixed
 * alignment and direction, and fills a quality info layout from the chosen entry. Kind 1 writes
 * the chosen index and its value into one-element arrays owned by the caller, then relabels the
 * picker. The untyped fields hold different types for each kind and are cast back in onIndex.
 */
package app.ui;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OptionSelectCallback implements IndexListener {
    public final int kind;
    public final MainActivity activity;
    /**
     * holder, list and values are Object because their types depend on kind: JSONObject, JSONArray
     * and LinearLayout for kind 0, and int[], String[] and String[] for kind 1.
     */
    public final Object holder;
    public final TextView label;
    public final Object list;
    public final Object values;

    public OptionSelectCallback(MainActivity activity, JSONObject holder, TextView label, JSONArray list, LinearLayout values) {
        kind = 0;
        this.activity = activity;
        this.holder = holder;
        this.label = label;
        this.list = list;
        this.values = values;
    }

    public OptionSelectCallback(MainActivity activity, int[] holder, String[] values, String[] labels, TextView label) {
        kind = 1;
        this.activity = activity;
        this.holder = holder;
        this.list = values;
        this.values = labels;
        this.label = label;
    }

    @Override
    public final void onIndex(int i) {
        TextView textView = this.label;
        Object object = this.list;
        Object object2 = this.values;
        Object object3 = this.holder;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                JSONObject json = (JSONObject) object3;
                // A failing put is ignored, and the label and info panel still update for the
                // chosen index.
                try {
                    json.put("_download_selected_movie_quality", i);
                } catch (Exception unused) {
                }
                JSONArray jsonArray = (JSONArray) object;
                textView.setText(MainActivity.selectLabel(MainActivity.qualityLabel(i, jsonArray.optJSONObject(i))));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setGravity(19);
                textView.setLayoutDirection(0);
                textView.setTextDirection(3);
                JSONObject json2 = jsonArray.optJSONObject(i);
                LinearLayout linearLayout = (LinearLayout) object2;
                activity.fillQualityInfo(linearLayout, json2);
                return;
            default:
                ((int[]) object3)[0] = i - 1;
                String[] values = (String[]) object2;
                String s = values[i];
                ((String[]) object)[0] = s;

                textView.setText(MainActivity.selectLabel(values[i]));
                return;
        }
    }
}
