/*
 * UI runnable that turns a failure or an empty result into on-screen status, with mode choosing
 * the screen: 0 the main page, 1 request history, 2 an info view, any other value the
 * notifications panel. Modes 1 and default fall back to a fixed message when text is empty, while
 * mode 2 passes text and its fallback on to showInfoError.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class ErrorCallbackTask implements Runnable {

    public final int mode;

    public final MainActivity activity;
    public final String text;
    public final boolean flag;

    public ErrorCallbackTask(MainActivity activity, int mode, String text, boolean flag) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
        this.flag = flag;
    }

    /**
     * This three-argument form always selects mode 0, the main-page case.
     */
    public ErrorCallbackTask(MainActivity activity, boolean flag, String text) {
        this.mode = 0;
        this.activity = activity;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // flag picks the empty-state view; otherwise an error status view is built from
                // text.
                activity.setPageContent(flag ? MainActivity.buildEmptyState() : MainActivity.buildStatusView(text, false, true));
                return;

            case 1: {
                activity.showRequestHistoryError(MainActivity.firstNonEmpty(text,
                        "\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u0627\u0631\u06cc\u062e\u0686\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."), flag);
                return;
            }
            case 2: {
                String message = text;
                activity.showInfoError(message, "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.", flag);
                return;
            }
            default: {
                String text = this.text;
                String message = MainActivity.firstNonEmpty(text,
                        "\u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f.");
                // Both loading flags are cleared first, so neither a load nor a load-more stays
                // marked as running after the error.
                activity.notificationsLoading = false;
                activity.notificationsLoadingMore = false;
                // With flag set, the notifications already shown stay on screen and the error
                // appears only as a toast; otherwise the content is replaced by a status view
                // carrying the message.
                if (flag) {
                    activity.showToast(3, message);
                    activity.setNotificationsContent(activity.notificationsContent);
                    return;
                } else {
                    activity.setNotificationsContent(activity.createStatusView(message, false, true));
                    return;
                }
            }
        }
    }
}
