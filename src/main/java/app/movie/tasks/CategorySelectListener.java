/*
 * Handles a choice from a positioned list by writing it into one-element arrays that the caller
 * shares, so the caller sees the new values once onResult returns, and refreshes two labels to
 * match.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class CategorySelectListener implements ResultCallback {
    public final MainActivity activity;

    public final int[] selectedIndex;

    public final int[] lastIndex;

    public final String[] selectedName;

    public final String[] names;

    public final String[] selectedGroup;

    public final TextView label;

    public final TextView summary;

    public CategorySelectListener(MainActivity activity, int[] selectedIndex, int[] lastIndex, String[] selectedName, String[] names, String[] selectedGroup, TextView label, TextView summary) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.lastIndex = lastIndex;
        this.selectedName = selectedName;
        this.names = names;
        this.selectedGroup = selectedGroup;
        this.label = label;
        this.summary = summary;
    }

    @Override
    public void onResult(int position) {
        // Stores one less than the position, so position 0 becomes -1 and position 3 becomes 2,
        // while names is read at the raw position.
        selectedIndex[0] = position - 1;
        // The previous-selection index is cleared to -1 on every pick, and the group resets to a
        // fixed text that summary also shows.
        lastIndex[0] = -1;
        selectedName[0] = names[position];
        selectedGroup[0] = "\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627";
        label.setText(MainActivity.formatLabel(names[position]));
        summary.setText(MainActivity.formatLabel("\u0647\u0645\u0647 \u0642\u0633\u0645\u062a\u200c\u0647\u0627"));
    }
}
