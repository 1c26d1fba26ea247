/*
 * Restores a send button after a failed send. It re-enables the ImageView at full opacity, clears
 * the matching busy flag on MainActivity so another send can start, and shows an error message.
 * The mode picks which flag and which message apply.
 */
package app.ui;

import android.widget.ImageView;

import net.dorrorel.movie.MainActivity;

public final class ResetSendStateRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final ImageView view;

    public ResetSendStateRunnable(MainActivity mainActivity, ImageView imageView, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.view = imageView;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        ImageView imageView = this.view;
        switch (this.mode) {
            // Mode 0 is the message path and clears sendingConversationMessage. Every other mode is
            // the reply path and clears sendingTicketReply.
            case 0:
                mainActivity.sendingConversationMessage = false;
                // Enabled state and alpha are reset together, so the button works again and also
                // looks active at full opacity.
                imageView.setEnabled(true);
                imageView.setAlpha(1.0f);
                mainActivity.showMessage(3, "ارسال پیام ناموفق بود.");
                return;
            default:
                mainActivity.sendingTicketReply = false;
                imageView.setEnabled(true);
                imageView.setAlpha(1.0f);
                mainActivity.showMessage(3, "ارسال پاسخ ناموفق بود.");
                return;
        }
    }
}
