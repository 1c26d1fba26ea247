/*
 * Applies a failure or status result to MainActivity, with activityTaskKind choosing which view is
 * updated. The three-argument constructor always sets kind 0. Where firstNonEmpty is used, an
 * empty message is replaced by a fixed default text.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

public final class ActivityTaskRunnable implements Runnable {
    public final int activityTaskKind;
    public final MainActivity activity;
    public final String taskMessage;
    public final boolean taskFlag;
    public ActivityTaskRunnable(MainActivity activity, int activityTaskKind, String taskMessage, boolean taskFlag)  { this.activityTaskKind = activityTaskKind; this.activity = activity; this.taskMessage = taskMessage; this.taskFlag = taskFlag; }
    public ActivityTaskRunnable(MainActivity activity, boolean taskFlag, String taskMessage)  { this.activityTaskKind = 0; this.activity = activity; this.taskFlag = taskFlag; this.taskMessage = taskMessage; }
    @Override public final void run() {
        int ignored = MainActivity.colorBackground;
        switch (this.activityTaskKind) {
        case 0:
            // When taskFlag is true, the disabled-message state is shown and taskMessage is not
            // used.
            activity.showState(taskFlag?MainActivity.disabledMessageState():MainActivity.buildStatusState(taskMessage,false,true));
            return;
        case 1:
            activity.showLoadError(taskMessage,"دریافت اطلاعات ناموفق بود.",taskFlag);
            return;
        case 2:
            activity.showHistoryError(MainActivity.firstNonEmpty(taskMessage,"دریافت تاریخچه درخواست‌ها ناموفق بود."),taskFlag);
            return;
        default:
            String message=MainActivity.firstNonEmpty(taskMessage,"دریافت اعلان‌ها ناموفق بود.");
            // Both flags are cleared before rendering. When taskFlag is true, the last feed stays
            // on screen with a level-3 message; otherwise the feed is replaced by an error page
            // state.
            activity.isDownloadActive=false;
            activity.hasMore=false;
            if(taskFlag){
                activity.showMessage(3,message);
                activity.renderNotifications(activity.lastFeed);
            } else activity.renderNotifications(activity.buildPageState(message,false,true));
            return;
        }
    }
}
