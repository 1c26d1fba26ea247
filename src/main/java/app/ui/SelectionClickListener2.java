/*
 * Click handler shared by three selection widgets, with its mode fixed by the constructor used.
 * Mode 0 switches tabs in a row, mode 1 opens a quality choice dialog and mode 2 selects a season
 * button in a row. The target and extra fields hold different views or JSON per mode, and each
 * branch casts them back to the types its constructor took. Every mode uses selectedIndex to pick
 * an entry from options.
 */
package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelectionClickListener2 implements View.OnClickListener {
    public final LinearLayout container;
    public final MainActivity activity;
    /**
     * Index of the entry this listener stands for. It picks from options and marks which button is
     * styled as selected.
     */
    public final int selectedIndex;
    public final Object target;
    public final Object extra;
    public final JSONArray options;
    public final int mode;

    public SelectionClickListener2(int selectedIndex, LinearLayout container, TextView extra, MainActivity activity, JSONArray options, JSONObject target) {
        this.mode = 1;
        this.activity = activity;
        this.options = options;
        this.target = target;
        this.selectedIndex = selectedIndex;
        this.extra = extra;
        this.container = container;
    }

    public SelectionClickListener2(MainActivity activity, LinearLayout container, int selectedIndex, LinearLayout target, JSONArray options, HorizontalScrollView extra) {
        this.mode = 0;
        this.activity = activity;
        this.container = container;
        this.selectedIndex = selectedIndex;
        this.target = target;
        this.options = options;
        this.extra = extra;
    }

    public SelectionClickListener2(MainActivity activity, TextView[] target, int selectedIndex, JSONObject extra, LinearLayout container, JSONArray options) {
        this.mode = 2;
        this.activity = activity;
        this.target = target;
        this.selectedIndex = selectedIndex;
        this.extra = extra;
        this.container = container;
        this.options = options;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout container = this.container;
        JSONArray options = this.options;
        int selectedIndex = this.selectedIndex;
        MainActivity activity = this.activity;
        Object extra = this.extra;
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                // Restyles each TextView child of the row and marks only the one at selectedIndex.
                // Other children are skipped but still counted, so child positions must line up
                // with option indexes.
                int i = 0;
                while(true) {
                    if(i >= container.getChildCount()) {
                        // After the loop the chosen entry is rendered into the target layout.
                        // optJSONObject gives null for an index out of range.
                        JSONObject object = options.optJSONObject(selectedIndex);
                        activity.renderTabContent((LinearLayout)target, object);
                        HorizontalScrollView scrollView = (HorizontalScrollView)extra;
                        // Posted to the scroll view, so PrepareDoneTask runs later from its
                        // message queue, after the restyling and render above.
                        scrollView.post(new PrepareDoneTask(v, scrollView, 0));
                        return;
                    }

                    View child = container.getChildAt(i);
                    if(child instanceof TextView) {
                        TextView tv = (TextView)child;
                        activity.setButtonStyle(tv, i == selectedIndex);
                    }

                    ++i;
                }
            }
            case 1:
                String[] QualityItems= new String[options.length()];
                int j = 0;
                while(j < options.length()) {
                    // One label per option, built from its index and object, forms the dialog's
                    // item list.
                    QualityItems[j] = MainActivity.qualityLabel2(j, options.optJSONObject(j));
                    ++j;
                }

                JSONObject quality = (JSONObject)target;
                // The dialog handler is built from this listener's own index, views, options and
                // quality object.
                QualityChoiceHandler QualityItem = new QualityChoiceHandler(selectedIndex, container, (TextView)extra, activity, options, quality);
                activity.showChoiceDialog("انتخاب کیفیت", QualityItems, true, QualityItem);
                break;
            default:

                // Restyles every button in the array and selects only the one at selectedIndex.
                for(int i = 0; i < ((TextView[])target).length; ++i) {
                    activity.updateTextViewStyle(((TextView[])target)[i], i == selectedIndex);
                }

                JSONObject object = (JSONObject)extra;

                try {
                    // Records the chosen index in the shared JSON object before rendering. If put
                    // fails, rendering still goes ahead.
                    object.put("_download_selected_series_season", selectedIndex);
                } catch (Exception e) {
                }

                activity.renderQualityPicker(container, object, options.optJSONObject(selectedIndex), selectedIndex);
        }

    }
}
