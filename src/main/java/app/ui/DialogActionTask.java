/*
 * Runnable that closes a dialog and then takes one follow-up step on the activity, chosen by mode:
 * mode 0 opens the card_to_card wallet tab with the current wallet state, mode 1 clears the
 * comments list and shows online payment, and any other mode shows a fixed message.
 */
package app.ui;

import android.app.Dialog;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogActionTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogActionTask(MainActivity activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Dialog dialog = this.dialog;
        MainActivity activity = this.activity;
        // Every branch dismisses the dialog before acting, so the follow-up is not shown over it.
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                activity.openWalletTab("card_to_card", activity.walletState);
                return;
            case 1:
                dialog.dismiss();
                activity.clearCommentsList();
                JSONObject json = activity.appConfig;
                // appConfig may still be null, and an empty JSONObject is passed in its place so
                // showOnlinePayment never gets null from here.
                if (json == null) {
                    json = new JSONObject();
                }
                activity.showOnlinePayment(json);
                return;
            default:
                dialog.dismiss();
                activity.showMessage(2, "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.");
                return;
        }
    }
}
