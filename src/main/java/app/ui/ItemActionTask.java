package app.ui;

import app.config.Notice;
import app.api2.ApiResponseException;

import net.dorrorel.movie.MainActivity;

/**
 * Reports an ApiResponseException, then reopens a form with the same text. mode picks which form.
 */
public final class ItemActionTask implements Runnable {
    public final int mode; // 0 shows the code verification, anything else the password reset form
    public final MainActivity activity;
    public final ApiResponseException item;
    public final Notice target;


    public ItemActionTask(MainActivity activity, ApiResponseException item, Notice target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
        this.target = target;
    }

    @Override public void run() {
        // The message is computed once, so the popup and the reopened form show identical text.
        String displayMessage = activity.getErrorMessage(item);
        activity.showMessage(3, displayMessage);
        if (mode == 0) {
            activity.showCodeVerification(target, displayMessage);
        } else {
            activity.showPasswordResetForm(target, displayMessage);
        }
    }
}
