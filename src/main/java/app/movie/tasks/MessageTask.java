/*
 * Runs a UI-side follow-up chosen by mode, where text is a list name, an error or info message, a
 * token, or notice text, depending on mode. Most modes show a toast, with a fixed fallback message
 * where text may be absent. Modes 6 and 7 act only if the token they carry still matches the
 * current auth token, so an outdated check does nothing. The last branch hides the notice view
 * only while it still shows the same text.
 */
package app.movie.tasks;

import android.view.View;
import net.dorrorel.movie.MainActivity;

public final class MessageTask implements Runnable {
    public final MainActivity activity;
    public final String text;
    public final int mode;

    public MessageTask(int mode, String text, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    public final void run() {
        String text = this.text;
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                String listName = text;
                activity.showToast(2, "لیست حذف شد.");
                // listKeyOf turns the deleted list's name into the key that is passed to
                // refreshLists with true.
                activity.refreshLists(MainActivity.listKeyOf(listName), true);
                return;
            }
            case 1: {
                String error = text;
                activity.showToast(3, MainActivity.orDefault(error, "حذف لیست ناموفق بود."));
                return;
            }
            case 2: {
                String error = text;
                // Unlike the nearby modes, this one shows the text with no fallback.
                activity.showToast(3, error);
                return;
            }
            case 3: {
                String error = text;
                activity.showToast(3, MainActivity.orDefault(error, "دریافت لینک‌ها برای ثبت گزارش ناموفق بود."));
                return;
            }
            case 4: {
                String info = text;
                activity.showToast(1, MainActivity.orDefault(info, "نشست انتخاب شده خارج شد."));
                // After the session notice, the session list is reloaded with false.
                activity.loadSessions(false);
                return;
            }
            case 5: {
                String error = text;
                activity.showToast(3, MainActivity.orDefault(error, "خروج نشست ناموفق بود."));
                return;
            }
            case 6: {
                String token = text;
                // Nothing is shown on an activity that is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // If the token has changed since this task was created, the login prompt is
                // skipped. text must be non-null here and in mode 7, or equals throws.
                if (token.equals(activity.auth.getToken())) {
                    activity.showLoginRequired("برای استفاده از امکانات اپلیکیشن، ورود به حساب کاربری ضروری است.", "");
                    return;
                }
                return;
            }
            case 7:
                // The same token match guards onTokenRejected, so a token that has already been
                // replaced does not trigger it.
                if (text.equals(activity.auth.getToken())) {
                    activity.onTokenRejected();
                    return;
                }
                return;
            default:
                // Hide the notice only if it still shows this text
                if (text.contentEquals(activity.noticeView.getText())) {
                    activity.noticeView.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
