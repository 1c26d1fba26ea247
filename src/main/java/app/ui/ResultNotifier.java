/*
 * Reports the outcome of a background action on the UI thread. kind picks the screen, and success
 * switches between two messages or recovery paths. List kinds 0 and 2 first clear their loading
 * state, then show either a load-more failure or a whole-list failure. Kind 4 redraws the list
 * detail before confirming a like change, and the remaining kinds report history, blocking or
 * notification failures.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

public final class ResultNotifier implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean success;

    public ResultNotifier(int kind, MainActivity activity, boolean success) {
        this.kind = kind;
        this.activity = activity;
        this.success = success;
    }

    @Override public void run() {
        switch (kind) {
            case 0 -> {
                MainActivity activity = this.activity;
                activity.endReached = false;
                activity.hasError = false;
                activity.setLoading(false);
                // When the flag is true, the text is written into emptyMessage and also shown as a
                // message; when it is false, showFetchFailure is called instead.
                if (success) {
                    if (activity.emptyMessage != null) activity.emptyMessage.setText("دریافت موارد بیشتر ناموفق بود.");
                    activity.showMessage(3, "دریافت موارد بیشتر ناموفق بود.");
                } else activity.showFetchFailure("دریافت این لیست ناموفق بود.");
            }
            case 1 -> {
                    MainActivity activity = this.activity;
                activity.showHistoryError("دریافت تاریخچه درخواست‌ها ناموفق بود.", success);
            }
            case 2 -> {
                MainActivity activity = this.activity;
                // FetchPageTask posts this kind, with its append flag passed as success.
                activity.isRefreshing3 = false;
                activity.isFetching = false;
                activity.setLoadingVisible(false);
                if (success) {
                    if (activity.balanceView != null) activity.balanceView.setText("دریافت موارد بیشتر ناموفق بود.");
                    activity.showMessage(3, "دریافت موارد بیشتر ناموفق بود.");
                } else activity.showFetchFailure("دریافت این لیست ناموفق بود.");
            }
            case 3 -> {
                MainActivity activity = this.activity;
                // success picks which action failed: true reports a failed block, false a failed
                // unblock.
                activity.showMessage(3, success ? "بلاک کردن کاربر ناموفق بود." : "رفع بلاک کاربر ناموفق بود.");
            }
            case 4 -> {
                MainActivity activity = this.activity;
                activity.showListDetail(activity.commentData);
                // success picks the message: true reports the like removed, false reports the list
                // liked.
                activity.showMessage(2, success ? "لایک لیست حذف شد." : "لیست لایک شد.");
            }
            default -> {
                MainActivity activity = this.activity;
                activity.isDownloadActive = false;
                activity.hasMore = false;
                // When true, a message is shown and lastFeed is rendered again; when false, a page
                // state built from the error text is rendered.
                if (success) {
                    activity.showMessage(3, "دریافت اعلان‌ها ناموفق بود.");
                    activity.renderNotifications(activity.lastFeed);
                } else activity.renderNotifications(activity.buildPageState("دریافت اعلان‌ها ناموفق بود.", false, true));
            }
        }
    }
}
