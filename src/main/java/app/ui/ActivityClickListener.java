/*
 * Routes a click from any view to one of many MainActivity actions, chosen by the integer code
 * fixed at construction, so one listener class serves many buttons. Most cases make a single call
 * into the activity and return, and any code outside 0 to 28 starts the account check. Some cases
 * first write activity fields directly (videoScaleMode, autoScroll, uiHandler,
 * hideScaleHintRunnable) and then ask the activity to restyle, apply and save them. Cases 17 and
 * 18 show a progress message and then hand an ActivityActionTask to the activity's executor.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Several codes share one target: 4 and 8 both toggle the panel, 5 and 26 the sort panel, 6
     * and 20 the filter panel, and 7, 15, 19 and 25 all cancel the scheduled task.
     */
    public final int activityAction;
    public final MainActivity activity;
    public ActivityClickListener(MainActivity activity, int activityAction)  { this.activityAction = activityAction; this.activity = activity; }
    @Override public final void onClick(View ignoredView) {
        switch (this.activityAction) {
        case 0:
            activity.hideSheet();
            return;
        case 1:
            activity.clearCommentsList();
            activity.loadMediaInfo(MainActivity.normalizeDirection("invited"), 1, false);
            return;
        case 2:
            activity.clearPendingAction();
            return;
        case 3:
            // Cycles fit, crop, fill, fixed_height, fixed_width and back to fit. Any other value,
            // including null, resets to fit.
            if ("fit".equals(activity.videoScaleMode)) activity.videoScaleMode="crop"; else if ("crop".equals(activity.videoScaleMode)) activity.videoScaleMode="fill"; else if ("fill".equals(activity.videoScaleMode)) activity.videoScaleMode="fixed_height"; else if ("fixed_height".equals(activity.videoScaleMode)) activity.videoScaleMode="fixed_width"; else activity.videoScaleMode="fit";
            // The label is read after the mode changes, so it shows the new mode.
            if(activity.sourceButton!=null) activity.sourceButton.setText("▣  ".concat(activity.getFitLabel()));
            activity.saveSubtitlePrefs();
            activity.applyVideoScale();
            if(activity.statusView!=null){
                // The hint line is chosen by the new mode, and any unmatched mode gets the fit
                // description.
                activity.statusView.setText(activity.getFitLabel()+"\n"+("crop".equals(activity.videoScaleMode)?"صفحه پر می‌شود و ممکن است بخشی از تصویر بریده شود.":("fill".equals(activity.videoScaleMode)?"تصویر صفحه را پر می‌کند و نسبت اصلی حفظ نمی‌شود.":("fixed_height".equals(activity.videoScaleMode)?"ارتفاع تصویر ثابت می‌ماند و عرض بر اساس آن تنظیم می‌شود.":("fixed_width".equals(activity.videoScaleMode)?"عرض تصویر ثابت می‌ماند و ارتفاع بر اساس آن تنظیم می‌شود.":"کل تصویر بدون بریدگی نمایش داده می‌شود.")))));
                activity.statusView.setVisibility(View.VISIBLE); activity.statusView.bringToFront();
                // The handler and the hide runnable are created once and kept on the activity, so
                // the next click finds the same instance. Removing it before posting restarts a
                // single 4200 ms hide timer instead of stacking several.
                if(activity.uiHandler==null) activity.uiHandler=new Handler(Looper.getMainLooper());
                if(activity.hideScaleHintRunnable==null) activity.hideScaleHintRunnable=new SuccessTask(activity,1);
                activity.uiHandler.removeCallbacks(activity.hideScaleHintRunnable);
                activity.uiHandler.postDelayed(activity.hideScaleHintRunnable,4200L);
            }
            // Runs even when statusView is null.
            activity.resetControls();
            return;
        case 4:
            activity.togglePanel();
            return;
        case 5:
            activity.toggleSortPanel();
            return;
        case 6:
            activity.toggleFilterPanel();
            return;
        case 7:
            activity.cancelScheduledTask();
            return;
        case 8:
            activity.togglePanel();
            return;
        case 9:
            activity.setShowAll(true);
            return;
        case 10:
            activity.setShowAll(false);
            return;
        case 11:
            // Cases 11 and 12 differ only in the value they assign. The two chips get opposite
            // states, so only one of them is styled as selected.
            activity.autoScroll=true;
            activity.applyTitleStyle();
            activity.applyChipStyle(activity.footerView,activity.autoScroll);
            activity.applyChipStyle(activity.subtitleBackgroundOffButton,!activity.autoScroll);
            activity.saveSubtitlePrefs();
            activity.cancelScheduledTask();
            return;
        case 12:
            activity.autoScroll=false;
            activity.applyTitleStyle();
            activity.applyChipStyle(activity.footerView,activity.autoScroll);
            activity.applyChipStyle(activity.subtitleBackgroundOffButton,!activity.autoScroll);
            activity.saveSubtitlePrefs();
            activity.cancelScheduledTask();
            return;
        case 13:
            activity.submitVerificationCode(activity.phoneNumber,activity.cursor,activity.cursor,activity.avatarUrl,activity.gender,activity.defaultAvatar);
            return;
        case 14:
            activity.showRegisterForm("",activity.phoneNumber,activity.cursor,activity.avatarUrl,activity.gender,activity.defaultAvatar,activity.cursor);
            return;
        case 15:
            activity.cancelScheduledTask();
            return;
        case 16:
            activity.showPasswordForm("","");
            return;
        case 17:
            activity.showMessage(1,"درحال خواندن همه اعلان‌ها ...");
            // The message is shown first, then the work runs on the executor; 20 is the code given
            // to ActivityActionTask.
            activity.executor.execute(new ActivityActionTask(activity,20));
            return;
        case 18:
            activity.showMessage(1,"درحال دریافت تنظیمات اعلان‌ها ...");
            activity.executor.execute(new ActivityActionTask(activity,27));
            return;
        case 19:
            activity.cancelScheduledTask();
            return;
        case 20:
            activity.toggleFilterPanel();
            return;
        case 21:
            activity.setFullscreen(false);
            return;
        case 22:
            // Cases 22 and 24 pass opposite offsets of 10000 to seekMedia.
            activity.seekMedia(10000);
            return;
        case 23:
            // Does nothing until a player exists and playerPrepared is set.
            if(activity.mediaPlayer!=null&&activity.playerPrepared){
                if(activity.mediaPlayer.isPlaying()){
                    activity.mediaPlayer.pause();
                    activity.playPauseButton.setText("▶");
                    // Pausing drops any pending historyStore callback and saves watch progress at
                    // once. Resuming schedules UI updates instead.
                    if(activity.uiHandler!=null&&activity.historyStore!=null) activity.uiHandler.removeCallbacks(activity.historyStore);
                    activity.saveWatchProgress(true,false);
                } else {
                    activity.mediaPlayer.start();
                    activity.playPauseButton.setText("\u2161");
                    activity.scheduleUiUpdate();
                }
                // Progress is refreshed after both pause and resume.
                activity.updatePlaybackProgress();
            }
            return;
        case 24:
            activity.seekMedia(-10000);
            return;
        case 25:
            activity.cancelScheduledTask();
            return;
        case 26:
            activity.toggleSortPanel();
            return;
        case 27:
            activity.refreshDownloads();
            return;
        case 28:
            activity.showContactScreen("connection_error",false);
            return;
        default:
            activity.startAccountCheck();
            return;
        }
    }
}
