/*
 * Handles two dialog buttons: mode 0 opens a quality picker for the selected download section, and
 * mode 1 checks the description and submits a report. Each constructor fixes its mode and fills
 * the shared fields with different types, which onClick casts back for that mode.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final int[] qualityIndexes;
    public final JSONArray qualities;
    public final Object input;
    public final Serializable extraText;
    public final Object details;
    public final Object dialog;
    public final TextView label;
    public final TextView button;
    /**
     * In mode 0 the Object and Serializable fields hold int and string arrays, and onClick casts
     * them back in this order.
     */
    public DialogClickListener(MainActivity a, int[] idx, JSONArray downloads, int[] items, int[] menu, String[] players, String[] movieSettings, TextView prefs, TextView context) { this.mode = 0; this.activity = a; this.qualityIndexes = idx; this.qualities = downloads; this.input = items; this.extraText = menu; this.details = players; this.dialog = movieSettings; this.label = prefs; this.button = context; }
    public DialogClickListener(MainActivity a, EditText input, TextView label, String details, int[] item, JSONArray args, JSONObject downloadItem, Dialog items, Button downloadObj) { this.mode = 1; this.activity = a; this.input = input; this.label = label; this.extraText = details; this.qualityIndexes = item; this.qualities = args; this.details = downloadItem; this.dialog = items; this.button = downloadObj; }
    @Override public final void onClick(View v) {
        MainActivity a = activity;
        switch (mode) {
            case 0:
                int selected = qualityIndexes[0];
                // A negative selected index means no section is chosen, which gives an empty
                // quality list and a picker with only the all-qualities row.
                JSONArray arrQuals = selected >= 0 ? MainActivity.qualitiesOf(qualities.optJSONObject(selected)) : new JSONArray();
                String[] strArr;
                if (qualityIndexes[0] >= 0) {
                    int length = arrQuals.length();
                    strArr = new String[length + 1];
                    strArr[0] = "همه کیفیت\u200cها";
                    // Row 0 is the all-qualities entry, so quality i sits at row i+1; for example,
                    // three qualities give four rows.
                    for (int i = 0; i < length; i++) strArr[i + 1] = MainActivity.qualityLabel2(i, arrQuals.optJSONObject(i));
                } else {
                    strArr = new String[]{"همه کیفیت\u200cها"};
                }
                a.showChoiceDialog("انتخاب کیفیت", strArr, true, new SectionFilterSelectedListener(a, (int[]) input, (int[]) extraText, (String[]) details, strArr, (String[]) dialog, label, button));
                return;
            default:
                EditText text = (EditText) input;
                // A blank description does not submit; it shows the field with focus instead.
                if (!text.getText().toString().trim().isEmpty()) {
                    // Starts from the JSON text held in extraText and adds the quality and
                    // description fields to it.
                    JSONObject params = MainActivity.parseJsonObject((String) extraText);
                    try {
                        int index = qualityIndexes[0];
                        // A negative index marks the report as covering all qualities and skips
                        // the fields for a single quality.
                        params.put("all_qualities", index < 0);
                        params.put("quality_label", index >= 0 ? MainActivity.qualityLabel(index, qualities.optJSONObject(index)) : "همه کیفیت\u200cها");
                        if (index >= 0) {
                            JSONObject quality = qualities.optJSONObject(index);
                            // The order falls back to index+1 when the quality has none (index 2
                            // gives 3); a null quality entry gives 0.
                            params.put("quality_order", quality != null ? quality.optInt("order", index + 1) : 0);
                            params.put("download_link_id", quality == null ? "" : quality.optString("link_id", ""));
                            JSONObject subtitle = quality == null ? null : quality.optJSONObject("subtitle");
                            // The subtitle link id is empty when the quality has no subtitle
                            // object.
                            params.put("subtitle_link_id", subtitle != null ? subtitle.optString("link_id", "") : "");
                        }
                        params.put("description", text.getText().toString().trim());
                    } catch (Exception exception) {
                    }
                    // Failures while adding fields are ignored, so the report is sent with
                    // whatever fields were set before the failure.
                    a.submitReport((JSONObject) details, params, (Dialog) dialog, (Button) button);
                    return;
                }
                a.showSearchFieldWithFocus(text, label);
                return;
        }
    }
}
