/*
 * Turns a picker index into a filter value and stores it in holder[0], the one-element array the
 * caller reads. The matching label is then shown through selectLabel.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class SortFilterCallback implements IndexListener {
  public final MainActivity activity; public final String[] holder; public final TextView label; public final int type; // 0=sort order, 1=rating, 2=sort field, 3=rating (alternate format)

  public SortFilterCallback(MainActivity ui, String[] value, TextView textView, int mode) {
    activity = ui; holder = value; label = textView; type = mode;
  }

  @Override public void onIndex(int index) {
    switch (type) {
      case 0: holder[0] = index == 1 ? "ASC" : "DESC"; label.setText(MainActivity.selectLabel("ASC".equalsIgnoreCase(holder[0]) ? "صعودی" : "نزولی")); break;
      // Ratings are capped at 10, and index 0 clears the filter: index 12 stores "10", while index
      // 0 stores an empty string.
      case 1: holder[0] = index > 0 ? String.valueOf(Math.min(10, index)) : ""; label.setText(MainActivity.selectLabel(MainActivity.formatRating(holder[0], false))); break;
      // Index 1 selects rating, 2 selects year, and any other index selects latest.
      case 2: holder[0] = index == 1 ? "rating" : (index == 2 ? "year" : "latest"); label.setText(MainActivity.selectLabel("rating".equals(holder[0]) ? "امتیاز IMDb" : ("year".equals(holder[0]) ? "سال انتشار" : "جدیدترین"))); break;
      default: holder[0] = index > 0 ? String.valueOf(Math.min(10, index)) : ""; label.setText(MainActivity.selectLabel(MainActivity.formatRating(holder[0], true))); break;
    }
  }
}
