/*
 * Runnable that restores a submit button after a failed submission. It then calls
 * activity.showMessage with kind 3, passing the given text and a form-specific default message
 * through MainActivity.firstNonEmpty.
 */
package app.ui;

import android.widget.Button;

import net.dorrorel.movie.MainActivity;

// پس از شکست ثبت، دکمه دوباره فعال و پیام خطا نمایش داده می‌شود؛ mode فرم مربوط را مشخص می‌کند.
public final class RegisterResultTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Button button;
    public final String text;

    public RegisterResultTask(MainActivity activity, Button button, String text, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override public void run() {
        switch (mode) {
            case 0:
                // Mode 0 also puts its original label back on the button.
                button.setEnabled(true);
                button.setText("ثبت اطلاعات تراکنش");
                activity.showMessage(3, MainActivity.firstNonEmpty(text, "ثبت اطلاعات تراکنش ناموفق بود."));
                break;
            case 1:
                button.setEnabled(true);
                // Mode 1 also resets the button to fully opaque.
                button.setAlpha(1f);
                activity.showMessage(3, MainActivity.firstNonEmpty(text, "ثبت تیکت ناموفق بود."));
                break;
            // Any other mode, including negative values, uses the problem-report default message.
            default:
                button.setEnabled(true);
                activity.showMessage(3, MainActivity.firstNonEmpty(text, "ثبت گزارش مشکل ناموفق بود."));
        }
    }
}
