/*
 * Each branch of run first dismisses the held dialog and then makes one MainActivity call chosen
 * by kind. Kind 0 confirms the dialog action, kind 1 opens section 1, kind 2 hides settings and
 * reapplies the ad settings, and any other value shows a message.
 */
package app.movie.tasks;

import android.app.Dialog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Dismisses a dialog and then runs the follow-up step chosen by {@code kind}.
 */
public final class DialogDismissAction implements Runnable
{
	public final int kind;

	public final MainActivity activity;

	public final Dialog dialog;

	public DialogDismissAction(MainActivity mainActivity, Dialog xfermode, int mute)
	{
		this.kind = mute;
		activity = mainActivity;
		dialog = xfermode;
	}

	@Override
	public final void run()
	{
		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = this.activity;
				dialog.dismiss();
				activity.confirmDialogAction(true);
				break;
			}
			case 1:
			{
				final MainActivity activity = this.activity;
				dialog.dismiss();
				activity.openSection(1);

				break;
			}
			case 2:
			{
				final MainActivity activity = this.activity;
				dialog.dismiss();
				activity.hideSettings();
				// adSettings may be null, so an empty JSONObject is passed in its place and
				// applyAdSettings never receives null.
				final JSONObject settings = activity.adSettings;
				activity.applyAdSettings((settings == null) ? new JSONObject() : settings);
				break;
			}
			default:
			{
				final MainActivity activity = this.activity;
				dialog.dismiss();
				activity.showMessage(2, "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.");
			}
		}
	}
}
