/*
 * Handles a click in a player chooser: kind 0 and every other kind pass different player keys to
 * openInExternalPlayer, together with url, title, result and json. Both branches first ask the
 * StaleRequestCheck and act only while it still holds.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Opens the media in VLC or MX Player if the request is still current.
 */
public final class PlayerChooserClickListener implements View.OnClickListener
{
	public final int kind;

	public final MainActivity activity;

	public final StaleRequestCheck chooser;

	public final Dialog dialog;

	public final String url;

	public final String title;

	public final ActionTask4 result;

	public final JSONObject json;

	public PlayerChooserClickListener(MainActivity mainActivity, StaleRequestCheck stale, Dialog xfermode, String url, String title, ActionTask4 result, JSONObject json, int mute)
	{
		this.kind = mute;
		activity = mainActivity;
		chooser = stale;
		dialog = xfermode;
		this.url = url;
		this.title = title;
		this.result = result;
		this.json = json;
	}

	@Override
	public final void onClick(View view)
	{
		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = this.activity;
				// When the check fails, for example because playRequestId has moved on, the dialog
				// stays open and the click does nothing.
				if (chooser.getAsBoolean())
				{
					dialog.dismiss();
					activity.openInExternalPlayer("vlc", url, title, result, 0, json);
				}
				break;
			}
			default:
			{
				final MainActivity activity = this.activity;
				if (chooser.getAsBoolean())
				{
					dialog.dismiss();
					activity.openInExternalPlayer("mx_player", url, title, result, 0, json);
				}

				break;
			}
		}
	}
}
