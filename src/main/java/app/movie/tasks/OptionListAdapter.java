/*
 * List adapter for an options dialog. It renders each string as a centered text row at least 48dp
 * tall and highlights the row matched by the selected value with the accent color and a dark
 * background.
 */
package app.movie.tasks;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class OptionListAdapter extends ArrayAdapter {
    public final int count;
    public final MainActivity activity;
    public final int selected;
    public OptionListAdapter(MainActivity mainActivity, Context context1, String[] items, int count, int selected) {
        super(context1, android.R.layout.simple_list_item_1, items);
        this.activity = mainActivity;
        this.count = count;
        this.selected = selected;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent ) {
        TextView textView = null;
        if (view instanceof TextView) {
            textView = (TextView) view;
        } else {
            // A recycled view is reused only when it is a TextView; otherwise a new size-14 text
            // view is built from the activity's color and typeface.
            textView = activity.createTextView("", 14, MainActivity.textColor, activity.typeface);
        }
        // Rows are matched in reverse order: a row is highlighted when count minus its position
        // equals selected, so count 10 and selected 7 highlight position 3.
        boolean selected = (count - i) == this.selected;
        textView.setText((CharSequence) getItem(i));
        textView.setGravity(17);
        textView.setMinHeight(activity.dp(48));
        textView.setTextColor(selected ? MainActivity.accentColor : MainActivity.textColor);
        // Background color 0 is fully transparent, which clears the highlight on a recycled view.
        textView.setBackgroundColor(selected ? Color.rgb(48, 37, 26) : 0);
        return textView;
    }
}
