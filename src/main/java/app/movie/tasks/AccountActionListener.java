/*
 * Handles taps in an account action dialog, and every tap first dismisses the dialog. Mode 0 or 1
 * queues a ToggleActionTask on the activity executor for the account in item. Any other mode
 * starts a VIP purchase, which runs BackgroundTask in mode 2 off the UI thread. The purchase is
 * guarded by the activity's shared purchaseInProgress flag, so further taps do nothing while that
 * flag stays set.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import java.util.UUID;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class AccountActionListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final int level;
    public final JSONObject item;

    public AccountActionListener(MainActivity activity, Dialog dialog, int level, JSONObject item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.level = level;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        // Modes 0 and 1 differ only in the toast text and the last ToggleActionTask argument,
        // which is true for mode 0 and false for mode 1. Both pass 3 as the second argument.
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                dialog.dismiss();
                activity.showToast(1, "درحال بلاک کردن کاربر ...");
                activity.executor.execute(new ToggleActionTask(this.level, 3, activity, this.item, true));
                break;
            }
            case 1: {
                MainActivity activity = this.activity;
                dialog.dismiss();
                activity.showToast(1, "درحال رفع بلاک کاربر ...");
                activity.executor.execute(new ToggleActionTask(this.level, 3, activity, this.item, false));
                break;
            }
            default: {
                MainActivity activity = this.activity;
                dialog.dismiss();
                // Any positive level skips the purchase and shows the gem shortage screen instead.
                if (this.level > 0) {
                    activity.showGemShortage();
                    break;
                } else {
                    JSONObject account = this.item;
                    String accountId = account.optString("id", "");
                    // An id made only of spaces counts as missing, so "  " shows the error toast
                    // and no request is made.
                    if (accountId.trim().isEmpty()) {
                        activity.showToast(3, "بسته اشتراک انتخاب\u200cشده معتبر نیست.");
                        break;
                    } else if (!activity.purchaseInProgress) {
                        activity.purchaseInProgress = true;
                        int vipLevel = activity.userStore.getAccount().vipActivationCount;
                        // A new random key is made for each purchase attempt and passed to
                        // activateVip. The vipActivationCount read just before the request travels
                        // in the task's index field.
                        String idempotencyKey = UUID.randomUUID().toString();
                        activity.showLoading();
                        activity.executor.execute(new BackgroundTask(activity, accountId, idempotencyKey, account, vipLevel, 2));
                        break;
                    }
                }
                break;
            }
        }
    }
}
