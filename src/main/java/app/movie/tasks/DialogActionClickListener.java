/*
 * Click handler for two dialog buttons, where the constructor sets the mode: key then dialog gives
 * mode 0, and dialog then key gives mode 1.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class DialogActionClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String key;
    public final MainActivity activity;
    public final int mode;

    public DialogActionClickListener(MainActivity activity, String key, Dialog dialog) {
        this.mode = 0;
        this.activity = activity;
        this.key = key;
        this.dialog = dialog;
    }

    public DialogActionClickListener(MainActivity activity, Dialog dialog, String key) {
        this.mode = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Hides the hint named by key by writing "<key>.hidden" as true. apply writes
                // asynchronously, so the dismiss does not wait for the write.
                activity.hintSettings.prefs.edit().putBoolean(key + ".hidden", true).apply();
                dialog.dismiss();
                break;
            default:
                String key = this.key;
                dialog.dismiss();
                // Mode 1 dismisses the dialog first, shows a progress message, then hands the key
                // to MainTask mode 29 on the executor.
                activity.showMessage(1, "درحال ذخیره تنظیمات پیام\u200cرسانی ...");
                activity.executor.execute(new MainTask(29, key, activity));
        }
    }
}
