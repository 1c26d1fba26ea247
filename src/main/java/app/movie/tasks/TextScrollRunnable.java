/*
 * Scrolls the label one pixel per 58 ms tick while it is attached and has width, after an initial
 * 18-tick pause.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

/**
 * Scrolls an overflowing label's text back and forth, pausing at each end.
 */
public final class TextScrollRunnable implements Runnable
{
	public final MainActivity activity;

	public final TextView label;

	public int direction;

	public int pauseTicks;

	public TextScrollRunnable(MainActivity mainActivity, TextView textView)
	{
		activity = mainActivity;
		label = textView;
		direction = 1;
		pauseTicks = 18;
	}

	@Override
	public final void run()
	{
		final TextView label = this.label;
		if (label.getWindowToken() == null || label.getWidth() <= 0)
		{
			return;
		}

		final float textWidth = label.getPaint().measureText((label.getText() == null) ? "" : label.getText().toString());
		// For example, text 300 px wide in an inner width of 250, plus 10 dp equal to 30 px, gives
		// maxScroll 80. A result of 0 or less resets the scroll and stops the loop.
		final int overflow = (int) Math.ceil(textWidth) - Math.max(1, label.getWidth() - label.getPaddingLeft() - label.getPaddingRight());
		final int maxScroll = Math.max(0, activity.dpToPx(10) + overflow);
		if (maxScroll <= 0)
		{
			label.scrollTo(0, 0);
			return;
		}

		final int pause = pauseTicks;
		if (pause > 0)
		{
			pauseTicks = pause - 1;
			label.postDelayed(this, 58L);
			return;
		}

		int scroll = label.getScrollX() + direction;
		// Reaching either end reverses direction, pausing 22 ticks at the far end and 26 at the
		// start.
		if (scroll >= maxScroll)
		{
			scroll = maxScroll;
			direction = -1;
			pauseTicks = 22;
		}
		else if (scroll <= 0)
		{
			scroll = 0;
			direction = 1;
			pauseTicks = 26;
		}

		label.scrollTo(scroll, 0);
		label.postDelayed(this, 58L);
	}
}
