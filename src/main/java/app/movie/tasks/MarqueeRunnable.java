/*
 * Handles one tick of a marquee and reposts itself on the container. While targetWidth exceeds the
 * container width by more than 2 dp and animators are enabled, it shifts the label one pixel every
 * 58 ms. It waits 16 ticks at the start and 22 at the far end, and polls every 250 ms while the
 * container is hidden. If the container is detached or has zero width, nothing runs and nothing is
 * reposted.
 */
package app.movie.tasks;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

/**
 * Slides a label back and forth inside its container when the label is wider than the container.
 */
public final class MarqueeRunnable implements Runnable
{
	public final MainActivity activity;

	public final int targetWidth;

	public final FrameLayout container;

	public final TextView label;

	public final boolean reverse;

	public final Rect visibleRect;

	public int delayTicks;

	public int scrollOffset;

	public MarqueeRunnable(MainActivity activity, int targetWidth, FrameLayout container, TextView label,
						   boolean reverse)
	{
		this.activity = activity;
		this.targetWidth = targetWidth;
		this.container = container;
		this.label = label;
		this.reverse = reverse;
		this.visibleRect = new Rect();
		delayTicks = 16;
	}

	@Override
	public final void run()
	{
		final View container = this.container;
		// width is the distance the label must travel; for example, targetWidth 500 in a 400-wide
		// container gives 100 one-pixel steps.
		final int width = targetWidth - container.getWidth();
		if (container.isAttachedToWindow() && container.getWidth() != 0)
		{
			if (width > activity.dpToPx(2) && ValueAnimator.areAnimatorsEnabled())
			{
				if (container.isShown() && container.getLocalVisibleRect(visibleRect))
				{
					final int delay = delayTicks;
					if (delay > 0)
					{
						delayTicks = delay - 1;
					}
					else
					{
						final int offset = scrollOffset;
						if (offset >= width)
						{
							scrollOffset = 0;
							delayTicks = 16;
						}
						else
						{
							scrollOffset = offset + 1;
							if (scrollOffset == width)
							{
								delayTicks = 22;
							}
						}
					}

					label.setTranslationX(reverse ? (float) scrollOffset : (float) (-scrollOffset));
					container.postDelayed(this, 58L);
				}
				else
				{
					container.postDelayed(this, 250L);
				}

				return;
			}

			// When the overflow is too small or animators are off, the label is reset and the loop
			// stops.
			scrollOffset = 0;
			label.setTranslationX(0.0f);
		}
	}
}
