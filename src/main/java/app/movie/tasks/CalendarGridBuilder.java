/*
 * Fills a LinearLayout with a month grid: one header row of seven weekday labels, then rows of
 * seven day cells laid out right to left. The shared int array holds the year, the 1-based month
 * and the selected day. Each run clamps the day to the month length and rebuilds the grid from
 * scratch. Each valid day cell gets a LogoutClickListener that holds that day, this builder and
 * the same array.
 */
package app.movie.tasks;

import android.icu.util.Calendar;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class CalendarGridBuilder implements Runnable {
    public final MainActivity activity;
    public final Calendar calendar;
    /**
     * Slots are read as year, 1-based month and day; run writes the clamped day back into slot 2,
     * so every holder of this array sees it.
     */
    public final int[] selectedDay;
    public final LinearLayout container;

    public CalendarGridBuilder(MainActivity activity, Calendar calendar, int[] selectedDay, LinearLayout container) {
        this.activity = activity;
        this.calendar = calendar;
        this.selectedDay = selectedDay;
        this.container = container;
    }

    @Override
    public final void run() {
        int[] date = selectedDay;
        int year = date[0];
        // Calendar months are 0-based, so month 3 in the array becomes 2 here.
        int month = date[1] - 1;
        calendar.set(year, month, 1);
        // Field 7 is DAY_OF_WEEK, which runs from Sunday as 1 to Saturday as 7; mod 7 puts
        // Saturday in column 0, so a month starting on Monday (2) leaves two blank leading cells.
        int firstWeekday = calendar.get(7) % 7;
        int daysInMonth = calendar.getActualMaximum(5);
        // A selected day of 31 becomes 30 in a 30-day month.
        date[2] = Math.min(date[2], daysInMonth);
        container.removeAllViews();
        String[] weekdayLabels = new String[]{"ش", "ی", "د", "س", "چ", "پ", "ج"};
        // Negative indices form the weekday header row; a new row starts every 7 cells
        LinearLayout row = null;
        int cellIndex = -7;
        // The cell count is rounded up to whole weeks: first weekday 2 and 31 days give
        // (2+31+6)/7*7 = 35 day cells after the 7 header cells.
        while (cellIndex < ((firstWeekday + daysInMonth + 6) / 7 * 7)) {
            // In Java -7 % 7 is 0, so the header row exists before the first label is added and
            // row is never null at addView.
            if (!(cellIndex % 7 != 0)) {
                row = new LinearLayout(activity);
                row.setLayoutDirection(1);
                container.addView(row);
            }
            int dayOfMonth = (cellIndex - firstWeekday) + 1;
            boolean validDay = (cellIndex >= 0 && dayOfMonth > 0) && dayOfMonth <= daysInMonth;
            TextView cell = activity.createText(cellIndex < 0 ? weekdayLabels[(cellIndex + 7)] : !validDay ? "" : MainActivity.localizedNumber(dayOfMonth), cellIndex < 0 ? 12 : 14, cellIndex < 0 ? MainActivity.secondaryTextColor : MainActivity.primaryTextColor, activity.regularFont);
            cell.setGravity(17);
            if (validDay) {
                if (selectedDay[2] == dayOfMonth) {
                    cell.setBackground(MainActivity.roundedDrawable(MainActivity.accentColor, activity.dp(6), 0, 0));
                    cell.setTextColor(-16777216);
                }
                cell.setOnClickListener(new LogoutClickListener(dayOfMonth, 4, this, selectedDay));
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, activity.dp(40), 1.0f));
            cellIndex++;
        }
    }
}
