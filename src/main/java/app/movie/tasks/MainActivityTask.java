package app.movie.tasks;

import android.widget.TextView;


import net.dorrorel.movie.MainActivity;

/* imports of the media3 case left out of the build:
import app.api.EventDispatcher;
import player.FlagEvent;
import player.PlayerCore;

import util.MediaUtil;
*/

/**
 * Runs one of several callbacks chosen by kind. The target must be a MainActivity for kinds 0 to 5
 * and an EventDispatcher for any other kind, or the cast throws ClassCastException.
 */
public final class MainActivityTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public MainActivityTask(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                // Both loading flags and the progress bar are cleared before either failure
                // branch, so they are reset whatever flag is.
                mainActivity.listLoading = false;
                mainActivity.listLoadingMore = false;
                mainActivity.setListProgressVisible(false);
                // flag true marks a failed load-more: the rows already shown stay, and the footer
                // and a message report it. flag false swaps the whole list for an error view.
                if (flag) {
                    TextView footerText = mainActivity.listFooterText;
                    if (footerText != null) {
                        footerText.setText("دریافت موارد بیشتر ناموفق بود.");
                    }
                    mainActivity.showMessage(3, "دریافت موارد بیشتر ناموفق بود.");
                    return;
                }
                mainActivity.showListError("دریافت این لیست ناموفق بود.");
                return;
            }
            case 1: {
                int accentColor = MainActivity.accentColor;
                ((MainActivity) target).showRequestHistoryError("دریافت تاریخچه درخواست‌ها ناموفق بود.", flag);
                return;
            }
            case 2: {
                // Same steps as kind 0, but for the secondary list fields. The full-list error
                // still goes through the shared showListError.
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.secondaryListLoading = false;
                mainActivity.secondaryListLoadingMore = false;
                mainActivity.setSecondaryListProgressVisible(false);
                if (flag) {
                    TextView footerText = mainActivity.secondaryListFooterText;
                    if (footerText != null) {
                        footerText.setText("دریافت موارد بیشتر ناموفق بود.");
                    }
                    mainActivity.showMessage(3, "دریافت موارد بیشتر ناموفق بود.");
                    return;
                }
                mainActivity.showListError("دریافت این لیست ناموفق بود.");
                return;
            }
            case 3: {
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.refreshListView(mainActivity.currentList);
                // flag true means the like was removed and false means the list was liked. The
                // list is redrawn before the message either way.
                mainActivity.showMessage(2, flag ? "لایک لیست حذف شد." : "لیست لایک شد.");
                return;
            }
            case 4: {
                int accentColor = MainActivity.accentColor;
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.notificationsLoading = false;
                mainActivity.notificationsLoadingMore = false;
                // flag true keeps the content already shown by setting it again. flag false
                // replaces it with a status view.
                if (flag) {
                    mainActivity.showMessage(3, "دریافت اعلان‌ها ناموفق بود.");
                    mainActivity.setNotificationsContent(mainActivity.notificationsContent);
                    return;
                }
                mainActivity.setNotificationsContent(mainActivity.createStatusView("دریافت اعلان‌ها ناموفق بود.", false, true));
                return;
            }
            case 5: {
                int accentColor = MainActivity.accentColor;
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.showMessage(3, flag ? "بلاک کردن کاربر ناموفق بود." : "رفع بلاک کاربر ناموفق بود.");
                return;
            }
            /* media3 1.4.1's player message for a renderer flag (EventDispatcher), merged in by R8: no app code
               posts it, so it stays out of the build, unchanged (README).
            default: {
                EventDispatcher eventDispatcher = (EventDispatcher) target;
                eventDispatcher.getClass();
                int apiLevel = MediaUtil.apiLevel;
                PlayerCore playerCore = eventDispatcher.player.impl;
                // The event is sent only when the value changes, so repeating the same flag sends
                // nothing.
                if (playerCore.currentFlag != flag) {
                    playerCore.currentFlag = flag;
                    playerCore.messenger.sendMessage(23, new FlagEvent(flag));
                    return;
                }
                return;
            }
            */
        }
    }
}
