/*
 * Applies a picked option index to a one-slot String array and sets the label text. mode picks
 * sort order, minimum score or sort key, and any other mode sets the maximum score. The caller's
 * array slot receives the chosen value in place.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class SortOptionListener implements ResultCallback {
    public final int mode;
    public final MainActivity activity;
    public final String[] options;
    public final TextView label;

    public SortOptionListener(MainActivity activity, String[] options, TextView label, int kind) {
        mode = kind;
        this.activity = activity;
        this.options = options;
        this.label = label;
    }

    @Override
    public final void onResult(int result) {
        String minScore;
        String sortKey;
        String maxScore;
        switch (mode) {
            case 0:
                // Only index 1 means ascending; every other index, including 0 and negatives,
                // gives DESC.
                options[0] = result == 1 ? "ASC" : "DESC";
                label.setText(MainActivity.selectionLabel("ASC".equalsIgnoreCase(options[0]) ? "صعودی" : "نزولی"));
                return;
            case 1:
                // Scores are capped at 10 and a non-positive index clears the value to an empty
                // string: 7 gives "7", 15 gives "10", 0 gives "".
                if (result > 0) {
                    minScore = String.valueOf(Math.min(10, result));
                } else {
                    minScore = "";
                }
                options[0] = minScore;
                label.setText(MainActivity.selectionLabel(MainActivity.scoreFilterLabel(options[0], true)));
                return;
            case 2:
                // 1 maps to rating, 2 to year, and anything else to latest.
                if (result == 1) {
                    sortKey = "rating";
                } else if (result == 2) {
                    sortKey = "year";
                } else {
                    sortKey = "latest";
                }
                options[0] = sortKey;
                label.setText(MainActivity.selectionLabel("rating".equals(options[0]) ? "امتیاز IMDb" : "year".equals(options[0]) ? "سال انتشار" : "جدیدترین"));
                return;
            default:
                // The mapping matches the minimum score, but scoreFilterLabel receives false
                // instead of true.
                if (result > 0) {
                    maxScore = String.valueOf(Math.min(10, result));
                } else {
                    maxScore = "";
                }
                options[0] = maxScore;
                label.setText(MainActivity.selectionLabel(MainActivity.scoreFilterLabel(options[0], false)));
                return;
        }
    }
}
