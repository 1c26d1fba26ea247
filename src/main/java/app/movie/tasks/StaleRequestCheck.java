package app.movie.tasks;

import java.util.function.BooleanSupplier;

import app.auth.LoginToken;

import net.dorrorel.movie.MainActivity;

/**
 * True while the request is still the current one and the activity still accepts it.
 */
public final class StaleRequestCheck implements BooleanSupplier
{
	public final MainActivity activity;

	public final long requestId;

	public final LoginToken item;

	public StaleRequestCheck(MainActivity mainActivity, long requestId, LoginToken item)
	{
		activity = mainActivity;
		this.requestId = requestId;
		this.item = item;
	}

	@Override
	public final boolean getAsBoolean()
	{
		final MainActivity activity = this.activity;
		final long currentRequestId = activity.playRequestId;
		// Read at call time, so a check made for an earlier request turns false once playRequestId
		// differs. The chooser must also be open and the item valid.
		return requestId == currentRequestId && activity.chooserOpen
				&& activity.isRequestValid(item);
	}
}
