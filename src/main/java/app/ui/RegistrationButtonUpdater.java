/*
 * Failure handler for a submit button, run on the UI thread. It re-enables the button and shows a
 * kind 3 message. Kind 0 restores the transaction button's label. Any other kind restores full
 * opacity for the ticket button.
 */
package app.ui;

import android.widget.Button;

import net.dorrorel.movie.MainActivity;

public final class RegistrationButtonUpdater implements Runnable {
    public final MainActivity activity;

    public final Button button;

    public final int kind;
    public RegistrationButtonUpdater(MainActivity activity, Button button, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                    // отправка не удалась: разблокируем кнопку и возвращаем её текст
                    button.setEnabled(true);
                    button.setText("ثبت اطلاعات تراکنش");
                    activity.showMessage(3, "ثبت اطلاعات تراکنش ناموفق بود.");
                    break;
                }
            default: {
                    button.setEnabled(true);
                    // Full opacity is restored here; the label is left unchanged.
                    button.setAlpha(1f);
                    activity.showMessage(3, "ثبت تیکت ناموفق بود.");
                    break;
                }
        }
    }
}
