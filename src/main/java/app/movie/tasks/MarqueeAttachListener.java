package app.movie.tasks;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Starts the marquee when the container is attached and stops it when detached.
 */
public final class MarqueeAttachListener implements View.OnAttachStateChangeListener
{
	public final FrameLayout container;

	public final MarqueeRunnable marquee;

	public MarqueeAttachListener(FrameLayout layout, MarqueeRunnable runnable)
	{
		container = layout;
		marquee = runnable;
	}

	@Override
	public final void onViewAttachedToWindow(View view)
	{
		// MarqueeRunnable stops itself while detached, so attaching restarts it.
		container.post(marquee);
	}

	@Override
	public final void onViewDetachedFromWindow(View view)
	{
		// Removes the pending tick so it does not keep running after detach.
		container.removeCallbacks(marquee);
	}
}
