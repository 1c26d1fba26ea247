package app.api;

import android.app.Activity;

import api.config.PaymentStatus;

import app.account.AccountInfo;
import app.api2.ApiError;
import app.api2.ApiResponseException;
import app.config.AccessRule;
import app.config.Notice;
import app.movie.tasks.CurrentItemCheck;
import app.movie.tasks.ErrorReportTask;
import app.movie.tasks.ShowResultTask;
import app.movie.tasks.UiUpdateTask;

import net.dorrorel.movie.MainActivity;

/**
 * Runs the action chosen by kind; first to fourth are untyped slots whose type depends on kind. Kind 4 applies a
 * card-to-card receipt result on the UI thread, kind 6 changes the password with the recovery code on a worker
 * thread, and kind 7 reports an API error of a refreshed delivery link on the UI thread.
 */
public final class ErrorHandler implements Runnable {
    public final int kind;
    public final Activity activity;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ErrorHandler(Activity activity, Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) this.activity;
        switch (kind) {
            case 4: {
                AccountInfo account = (AccountInfo) first;
                String operation = (String) second;
                PaymentStatus status = (PaymentStatus) third;
                String message = (String) fourth;
                // A result for another operation than the one the form is waiting on is dropped.
                if (!operation.equals(activity.receiptOperationId)) return;
                activity.submitting = false;
                // Code 4 (no answer the app can trust) keeps the receipt pending and retryable, so the next submit sends
                // the same operation id again. Every other code ends the operation: 1 recorded, 2 rejected fields (the
                // user corrects them and sends a new one), 3 an earlier receipt still awaits review.
                boolean unresolved = status.code != 1 && status.code != 2 && status.code != 3;
                activity.receiptPending = unresolved;
                activity.receiptRetryable = unresolved;
                if (!unresolved) activity.receiptOperationId = "";
                if (status.code == 1) activity.receiptImage = null;
                // The state above is kept even when the activity is gone or another account signed in; only the views
                // and the message are skipped.
                if (activity.isDestroyed() || !account.generation.equals(activity.sessionStore.getGeneration())) return;
                activity.updateDraftViews();
                if (status.code == 1) {
                    activity.showMessage(2, "اطلاعات تراکنش ثبت شد و در انتظار بررسی مدیریت است.");
                } else if (status.code == 2) {
                    activity.showMessage(3, MainActivity.messageOrDefault(message, "اطلاعات رسید را بررسی کنید و دوباره بفرستید."));
                } else if (status.code == 3) {
                    activity.showMessage(3, "رسید قبلی شما هنوز در انتظار بررسی مدیریت است.");
                } else {
                    activity.showMessage(3, "ثبت اطلاعات تراکنش ناموفق بود. دوباره تلاش کنید.");
                }
                return;
            }
            case 6: {
                String code = (String) first;
                String password = (String) second;
                String confirm = (String) third;
                Notice state = (Notice) fourth;
                try {
                    // The verification id of the reset is kept in the notice's title.
                    AccessRule result = activity.api.confirmPasswordReset(state.title, code, password, confirm);
                    if (result.allowed) {
                        activity.runOnUiThread(new UiUpdateTask(activity, 27));
                    } else {
                        activity.runOnUiThread(new ShowResultTask(activity, state, 4));
                    }
                } catch (ApiResponseException e) {
                    activity.runOnUiThread(new ErrorReportTask(activity, e, state, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new ShowResultTask(activity, state, 5));
                }
                return;
            }
            default: {
                // Kind 7.
                CurrentItemCheck checker = (CurrentItemCheck) first;
                ApiResponseException error = (ApiResponseException) second;
                String purpose = (String) third;
                Runnable next = (Runnable) fourth;
                // A result for an item, adapter or token that is no longer current changes nothing.
                if (!checker.getAsBoolean()) return;
                ApiError body = error.error;
                // A VIP-only link names the feature by purpose: "stream" is the online player, any other the downloads.
                String message = "vip_required".equals(body != null ? body.code : "")
                        ? MainActivity.vipRequiredMessage("stream".equals(purpose) ? "online_player" : "downloads", "دانلود")
                        : activity.errorMessage(error);
                activity.showMessage(3, MainActivity.messageOrDefault(message, "آماده‌سازی لینک ناموفق بود."));
                next.run();
                return;
            }
        }
    }
}
