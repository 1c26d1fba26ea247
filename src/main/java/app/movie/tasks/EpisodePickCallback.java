/*
 * Handles an index picked from a list in one of two modes set by the constructor. In kind 0 the
 * index is stored on a quality JSON object, the text view is relabelled and the options for that
 * quality are shown. In kind 1 the index and label are written into one-element arrays owned by
 * the caller, which act as out-parameters, and the text view is relabelled.
 */
package app.movie.tasks;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpisodePickCallback implements ResultCallback {
    private final int kind;
    private final MainActivity activity;
    private final Object data;
    private final TextView textView;
    private final Object values;
    private final Object container;

    public EpisodePickCallback(MainActivity activity, JSONObject data, TextView textView, JSONArray values, LinearLayout container) {
        this.kind = 0;
        this.activity = activity;
        this.data = data;
        this.textView = textView;
        this.values = values;
        this.container = container;
    }

    /**
     * The values array receives the chosen label and the container array supplies the labels, so
     * the two String[] arguments must not be swapped.
     */
    public EpisodePickCallback(MainActivity activity, int[] data, String[] values, String[] container, TextView textView) {
        this.kind = 1;
        this.activity = activity;
        this.data = data;
        this.values = values;
        this.container = container;
        this.textView = textView;
    }

    @Override
    public final void onResult(int index) {
        TextView textView = this.textView;
        Object values = this.values;
        Object container = this.container;
        Object data = this.data;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                JSONObject qualityInfo = (JSONObject) data;
                if (qualityInfo != null) {
                    try {
                        // A failed put is ignored; the label and options below still update.
                        qualityInfo.put("_download_selected_movie_quality", index);
                    } catch (Exception unused) {
                    }
                }
                JSONArray qualities = (JSONArray) values;
                // optJSONObject gives null for an index outside the array, and that null is passed
                // on to qualityLabel and showQualityOptions.
                String label = MainActivity.qualityLabel(index, qualities.optJSONObject(index));
                textView.setText(MainActivity.formatLabel(label));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // Gravity 19 is CENTER_VERTICAL (16) plus LEFT (3); layout direction 0 and text
                // direction 3 force left-to-right.
                textView.setGravity(19);
                textView.setLayoutDirection(0);
                textView.setTextDirection(3);
                JSONObject quality = qualities.optJSONObject(index);
                activity.showQualityOptions((LinearLayout) container, quality);
                return;
            default:
                int[] selectedIndex = (int[]) data;
                // The stored index is one below the pick while the label uses the pick itself:
                // picking 3 stores 2 and labels[3]. An index past the labels array throws
                // ArrayIndexOutOfBoundsException.
                selectedIndex[0] = index - 1;
                String[] labels = (String[]) container;
                String selectedLabel = labels[index];
                ((String[]) values)[0] = selectedLabel;
                textView.setText(MainActivity.formatLabel(labels[index]));
                return;
        }
    }
}
