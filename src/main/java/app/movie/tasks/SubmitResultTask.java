/*
 * Shows a failure after a submission and makes its button usable again, using label as the message
 * when messageOrDefault accepts it and a fixed Persian text otherwise. Mode 0 reports a failed
 * ticket and also resets the button alpha to 1; any other mode reports a failed problem report and
 * only re-enables the button.
 */
package app.movie.tasks;

import android.widget.Button;

import net.dorrorel.movie.MainActivity;

public final class SubmitResultTask implements Runnable {
    public final int mode;
    public final MainActivity	 activity;
    public final Button button;
    public final String label;

    public SubmitResultTask(MainActivity activity, Button button, String label, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.button = button;
        this.label = label;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                button.setEnabled(true);
                button.setAlpha(1.0f);
                activity.showMessage(3, MainActivity.messageOrDefault(label, "ثبت تیکت ناموفق بود."));
                return;
            default:
                button.setEnabled(true);
                activity.showMessage(3, MainActivity.messageOrDefault(label, "ثبت گزارش مشکل ناموفق بود."));
                return;
        }
    }
}
