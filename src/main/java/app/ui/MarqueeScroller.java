/*
 * Scrolls a text view's content back and forth when the text is wider than the view, by reposting
 * itself every 58 ms and moving one pixel per tick, with pauses at each end.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

public final class MarqueeScroller implements Runnable {
    public final MainActivity activity;
    public final TextView textView;
    public int scrollStep;
    /**
     * Counts 58 ms ticks to wait before moving: 18 at first, 22 after reaching the far end and 26
     * after returning to the start.
     */
    public int pauseTicks;

    public MarqueeScroller(MainActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        this.scrollStep = 1;
        this.pauseTicks = 18;
    }

    @Override
    public final void run() {
        TextView textView = this.textView;
        // Returning without reposting ends the loop, so it must be posted again once the view is
        // attached and laid out.
        if (textView.getWindowToken() == null || textView.getWidth() <= 0) {
            return;
        }
        int measureText = (int) Math.ceil(textView.getPaint().measureText(textView.getText() == null ? "" : textView.getText().toString()));
        int max = measureText - Math.max(1, textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight());
        // The limit is the overflow plus dp(10): 300 px of text in a 220 px view with 10 px
        // padding on each side gives 100 + dp(10), and text up to dp(10) narrower than the inner
        // width still scrolls slightly.
        int maxScroll = Math.max(0, activity.dp(10) + max);
        if (maxScroll <= 0) {
            textView.scrollTo(0, 0);
            return;
        }
        int i = this.pauseTicks;
        if (i > 0) {
            this.pauseTicks = i - 1;
            textView.postDelayed(this, 58);
            return;
        }
        int scrollX = textView.getScrollX() + this.scrollStep;
        // Reaching either end clamps the position, reverses the step and starts a pause.
        if (scrollX >= maxScroll) {
            this.scrollStep = -1;
            this.pauseTicks = 22;
            scrollX = maxScroll;
        } else if (scrollX <= 0) {
            this.scrollStep = 1;
            this.pauseTicks = 26;
            scrollX = 0;
        }
        textView.scrollTo(scrollX, 0);
        textView.postDelayed(this, 58);
    }
}
