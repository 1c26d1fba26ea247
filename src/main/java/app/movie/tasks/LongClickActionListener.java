/*
 * Kinds 0 and 1 behave the same: they switch on selection mode, toggle the File payload in the
 * selection and navigate to the "files" page. Any other kind treats the payload as an EntryItem
 * whose own payload is a JSONObject, and opens that entry's options.
 */
package app.movie.tasks;

import android.view.View;


import java.io.File;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

/**
 * Long-click handler: selects a file, or opens the options of an entry.
 */
public final class LongClickActionListener implements View.OnLongClickListener
{
	public final int kind;

	public final MainActivity activity;

	public final Object payload;

	public LongClickActionListener(MainActivity mainActivity, Object o, int mute)
	{
		this.kind = mute;
		activity = mainActivity;
		payload = o;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		// Every branch returns true, so the long click is always reported as consumed.
		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = this.activity;
				activity.selectionMode = true;
				activity.toggleFileSelection((File) payload);
				activity.navigateTo(null, MainActivity.pageFor("files"));
				return true;
			}
			case 1:
			{
				final MainActivity activity = this.activity;
				activity.selectionMode = true;
				activity.toggleFileSelection((File) payload);
				activity.navigateTo(null, MainActivity.pageFor("files"));
				return true;
			}
			default:
			{
				final MainActivity activity = this.activity;
				activity.showItemOptions((JSONObject) ((EntryItem) payload).payload);
				return true;
			}
		}
	}
}
