/*
 * Restores a send button after a failed send. Mode 0 clears the activity's sendingMessage flag and
 * any other mode clears sendingReply. In both cases the image view is re-enabled at full opacity
 * and a fixed failure toast is shown for a message or a reply.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.ImageView;

import net.dorrorel.movie.MainActivity;

public final class SendResetTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ImageView view;
    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                this.activity.sendingMessage = false;
                this.view.setEnabled(true);
                this.view.setAlpha(1f);
                this.activity.showToast(3, "ارسال پیام ناموفق بود.");
                break;
            }
            default:
            {
                this.activity.sendingReply = false;
                this.view.setEnabled(true);
                this.view.setAlpha(1f);
                this.activity.showToast(3, "ارسال پاسخ ناموفق بود.");
                break;
            }
        }
    }

    public SendResetTask(MainActivity mainActivity, ImageView imageView, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.view = imageView;
    }
}
