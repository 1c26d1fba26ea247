/*
 * Copies a compound button's checked state into slot 0 of a shared boolean array, so the code that
 * created the array can read the choice later.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
    public final boolean[] flags;

    public CheckedFlagListener(boolean[] flags) {
        this.flags = flags;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.flags[0] = isChecked;
    }
}
