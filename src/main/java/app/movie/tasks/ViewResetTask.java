/*
 * Same reset as SendResetTask but with a message supplied by the caller. Mode 0 clears
 * sendingMessage and shows the message as given. Other modes clear sendingReply and pass the
 * message to messageOr with a fixed reply-failure text as fallback. Both re-enable the image view
 * at full opacity.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.ImageView;

import net.dorrorel.movie.MainActivity;

public final class ViewResetTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ImageView view;
    public final String message;
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                this.activity.sendingMessage = false;
                this.view.setEnabled(true);
                this.view.setAlpha(1f);
                this.activity.showToast(3, message);
                break;
            }
            default: {
                this.activity.sendingReply = false;
                this.view.setEnabled(true);
                this.view.setAlpha(1f);
                this.activity.showToast(3, MainActivity.messageOr(message, "ارسال پاسخ ناموفق بود."));
                break;
            }
        }
    }

    public ViewResetTask(MainActivity mainActivity, ImageView imageView, String str, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.view = imageView;
        this.message = str;
    }
}
