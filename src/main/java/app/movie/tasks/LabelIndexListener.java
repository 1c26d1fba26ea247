/*
 * Turns a zero-based choice into a one-based number, writes it into slot 0 of a shared int array
 * and shows it on the label through MainActivity.formatDigits.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

/**
 * Stores the chosen position (one-based) and shows it on a label.
 */
public final class LabelIndexListener implements ResultCallback
{
	public final int kind;

	public final MainActivity activity;

	/**
	 * Only index 0 is written, so any holder of the same array sees the latest choice.
	 */
	public final int[] values;

	public final TextView label;

	public LabelIndexListener(MainActivity activity, int[] values, TextView label, int kind)
	{
		this.kind = kind;
		this.activity = activity;
		this.values = values;
		this.label = label;
	}

	@Override
	public final void onResult(int i)
	{
		int[] indexHolder;
		int index;

		// Both branches are identical, so kind does not change the result; for example, i = 2
		// stores 3 and shows 3.
		switch (this.kind)
		{
			case 0:
			{
				indexHolder = this.values;
				index = i + 1;
				indexHolder[0] = index;
				this.label.setText(MainActivity.formatDigits(String.valueOf(index)));
				break;
			}
			default:
				indexHolder = this.values;
				index = i + 1;
				indexHolder[0] = index;
				this.label.setText(MainActivity.formatDigits(String.valueOf(index)));
		}
	}
}
