/*
 * Does one of two jobs, chosen by kind. Kind 0 fetches account data through activity.api and posts
 * a SettingsApplyTask to the UI thread, carrying the data, its names and every string this task
 * holds. If that fetch throws, it posts a copy of itself with kind 1 instead. Kind 1 installs the
 * default avatar list and names, marks avatars as loaded and opens the avatar dialog with a
 * message and the normalized fallback URL.
 */
package app.movie.tasks;

import app.account.AccountData;

import net.dorrorel.movie.MainActivity;

/**
 * Loads the avatar list in the background; on failure shows the defaults with a notice.
 */
public final class LoadServersTask implements Runnable
{
	public final int kind;

	public final MainActivity activity;

	public final String title;

	public final String seriesKey;

	public final String apiPath;

	public final String lang;

	public final String baseUrl;

	public final String fallbackUrl;

	public final String tag;

	public LoadServersTask(MainActivity mainActivity, String title, String seriesKey, String apiPath, String lang, String baseUrl, String fallbackUrl, String tag, int mute)
	{
		kind = mute;
		activity = mainActivity;
		this.title = title;
		this.seriesKey = seriesKey;
		this.apiPath = apiPath;
		this.lang = lang;
		this.baseUrl = baseUrl;
		this.fallbackUrl = fallbackUrl;
		this.tag = tag;
	}

	@Override
	public final void run()
	{
		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = this.activity;
				final String title = this.title;
				final String seriesKey = this.seriesKey;
				final String apiPath = this.apiPath;
				final String lang = this.lang;
				final String baseUrl = this.baseUrl;
				final String fallbackUrl = this.fallbackUrl;
				final String tag = this.tag;
				try
				{
					final AccountData data = activity.api.fetchAccountData();
					final String[] accounts = data.names();
					activity.runOnUiThread(new SettingsApplyTask(activity, data, accounts, title, seriesKey, apiPath, lang, baseUrl, fallbackUrl,
							tag));
				}
				catch (Exception exception)
				{
					// Any exception ends up here, not only network errors. Posting kind 1 keeps
					// the fallback work on the UI thread, where it writes activity fields and
					// shows a dialog.
					activity.runOnUiThread(new LoadServersTask(activity, title, seriesKey, apiPath, lang, baseUrl, fallbackUrl,
							tag, 1));
				}

				return;
			}
			default:
			{
				final MainActivity activity = this.activity;
				activity.avatarList = AccountData.defaults().items;
				activity.accountNames = AccountData.defaultNames();
				activity.avatarsLoaded = true;
				// title becomes the message when textOrDefault accepts it; otherwise the built-in
				// text is used.
				final String message = MainActivity.textOrDefault(title, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0644\u06cc\u0633\u062a \u0622\u0648\u0627\u062a\u0627\u0631\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f. \u0641\u0639\u0644\u0627 \u0622\u0648\u0627\u062a\u0627\u0631\u0647\u0627\u06cc \u067e\u06cc\u0634 \u0641\u0631\u0636 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.");
				final String fallbackUrl = activity.normalizeUrl(this.fallbackUrl);
				activity.showAvatarDialog(message, seriesKey, apiPath, lang, baseUrl, fallbackUrl, tag);
			}
		}
	}
}
