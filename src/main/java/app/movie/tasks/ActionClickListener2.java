/*
 * Routes taps from many buttons through one listener: the int passed at construction picks a
 * branch in onClick, and every branch acts on the shared MainActivity. The branches cover screen
 * navigation, stopping or clearing downloads, sharing or clearing the downloader log, video scale
 * cycling, playback and subtitle controls, member and notification actions, and episode
 * navigation. Most branches call one activity method, while a few build dialogs or change activity
 * fields directly before saving settings. Because the action is fixed when the listener is made,
 * the same instance can be attached to one view and reused for every click.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

import app.downloads.queue.DownloadLog;
import app.downloads.queue.DownloadQueueStore;
import app.ui.UiHelper;
import net.dorrorel.movie.AlmasFileProvider;
import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

/**
 * One class serves many buttons, and the final action field decides which behaviour a click runs,
 * so each button needs its own instance built with the right code.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final MainActivity activity;

    /**
     * The activity is kept as a strong reference for the listener's lifetime, and the action code
     * is not checked, so any value outside 0 to 28 falls to the default branch.
     */
    public ActionClickListener2(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final MainActivity activity = this.activity;
        switch (this.action) {
            case 0:
                activity.navigateTo(activity.previousScreen);
                return;
            case 1:
                // Nothing happens when there are no active downloads: no toast and no service
                // call.
                if (activity.hasActiveDownloads()) {
                    StableDownloadService.stopAll(activity);
                    // The service is stopped first, then the activity's own task records are
                    // cancelled, and the list is refreshed last so it shows the stopped state.
                    activity.cancelDownloadTasks();
                    activity.refreshDownloadList();
                    activity.showToast(1, "دانلودهای فعال متوقف شدند.");
                    return;
                }
                return;
            case 2:
                // The same button acts as stop while the queue runs; only when it is idle does it
                // fall through to clearing the search.
                if (DownloadQueueStore.isRunning(activity)) {
                    StableDownloadService.stopAll(activity);
                    activity.cancelDownloadTasks();
                    activity.refreshDownloadList();
                    activity.showToast(1, "دانلودهای فعال متوقف شدند.");
                    return;
                }
                // If the queue is not running but downloads are still active, the clear is refused
                // with a warning rather than stopping them.
                if (activity.hasActiveDownloads()) {
                    activity.showToast(3, "ابتدا همه‌ی دانلودها را متوقف کنید.");
                    return;
                }
                // The search text and the cleared flag are both set before reloadDownloads is
                // called.
                activity.downloadSearchText = "";
                activity.downloadSearchCleared = true;
                activity.reloadDownloads();
                return;
            case 3:
                activity.openSearch("");
                return;
            case 4:
                try {
                    final Object lock = DownloadLog.lock;
                    File file = new File(new File(activity.getNoBackupFilesDir(), "Logs-v2"), "downloader.log");
                    // A missing log file or a zero-length one ends here with a notice, so the
                    // share sheet never opens for an empty log.
                    if (!file.isFile() || file.length() == 0) {
                        activity.showToast(3, "هنوز لاگ دانلودر برای اشتراک‌گذاری وجود ندارد.");
                        return;
                    }
                    // Any exception from building the URI or starting the chooser is caught below,
                    // logged under share_log_failed, and reported with a toast instead of crashing
                    // the click.
                    Uri uri = AlmasFileProvider.buildLogUri(activity);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", "Nova Player downloader log");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(1);
                    activity.startActivity(Intent.createChooser(intent, "ارسال لاگ دانلودر"));
                    return;
                } catch (Exception e) {
                    DownloadLog.logError(activity, "share_log_failed", e);
                    activity.showToast(3, "اشتراک‌گذاری لاگ دانلودر ناموفق بود.");
                    return;
                }
            case 5:
                final Dialog dialog = activity.createConfirmDialog("پاک کردن لاگ دانلودر", "آیا از پاک کردن لاگ دانلودر مطمئن هستید؟\n\nدرصورتی که توی دانلودر مشکلی دارید می‌توانید با ارائه فایل لاگ به تیم پشتیبانی در رفع مشکل کمک کنید.");
                LinearLayout content = (LinearLayout) dialog.findViewById(2131165233);
                // If the dialog layout lacks this container, the method returns before showing
                // anything, so the confirm dialog never appears.
                if (content == null) {
                    return;
                }
                ViewGroup actions = UiHelper.createLayout(activity, 0, 1);
                Button clearButton = activity.createPrimaryButton();
                clearButton.setText("پاک کردن لاگ");
                clearButton.setTextColor(Color.rgb(248, 113, 113));
                // The actual clearing is done by MainDialogClickListener with code 11 on this
                // dialog; this button only wires it up.
                clearButton.setOnClickListener(new MainDialogClickListener(activity, dialog, 11));
                actions.addView(clearButton, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f));
                Button cancelButton = activity.createSecondaryButton();
                cancelButton.setText("نگه داشتن لاگ");
                cancelButton.setOnClickListener(new DialogDismissListener2(dialog, 22));
                // Both buttons use width 0 with weight 1, so they split the row equally; the
                // cancel button, added second, gets an 8dp right margin to separate it from the
                // clear button.
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f);
                cancelParams.rightMargin = activity.dp(8);
                actions.addView(cancelButton, cancelParams);
                content.addView(actions, MainActivity.linearParams(-1, -2, activity.dp(12)));
                activity.showDialog(dialog, activity.dp(48));
                return;
            case 6:
                activity.refreshContent(true);
                return;
            case 7:
                activity.showSettings(false);
                return;
            case 8:
                activity.goBack();
                return;
            case 9:
                activity.closeScreen();
                return;
            case 10:
                // Cycles fit to crop to fill to fixed_height to fixed_width and back to fit; for
                // example "fill" becomes "fixed_height". Any other value, null included, resets to
                // fit.
                if ("fit".equals(activity.videoScaleMode)) activity.videoScaleMode = "crop";
                else if ("crop".equals(activity.videoScaleMode)) activity.videoScaleMode = "fill";
                else if ("fill".equals(activity.videoScaleMode)) activity.videoScaleMode = "fixed_height";
                else if ("fixed_height".equals(activity.videoScaleMode)) activity.videoScaleMode = "fixed_width";
                else activity.videoScaleMode = "fit";
                if (activity.videoScaleButton != null) activity.videoScaleButton.setText("▣  ".concat(activity.videoScaleLabel()));
                // The new mode is saved before it is applied, and the label is updated first so
                // the button matches the mode being applied.
                activity.savePlayerSettings();
                activity.applyVideoScale();
                if (activity.videoScaleHint != null) {
                    final String scaleHelp;
                    // The help text follows the same five modes; anything unmatched gets the fit
                    // description, which agrees with the cycle above since unknown modes become
                    // fit.
                    if ("crop".equals(activity.videoScaleMode)) {
                        scaleHelp = "صفحه پر می‌شود و ممکن است بخشی از تصویر بریده شود.";
                    } else if ("fill".equals(activity.videoScaleMode)) {
                        scaleHelp = "تصویر صفحه را پر می‌کند و نسبت اصلی حفظ نمی‌شود.";
                    } else if ("fixed_height".equals(activity.videoScaleMode)) {
                        scaleHelp = "ارتفاع تصویر ثابت می‌ماند و عرض بر اساس آن تنظیم می‌شود.";
                    } else if ("fixed_width".equals(activity.videoScaleMode)) {
                        scaleHelp = "عرض تصویر ثابت می‌ماند و ارتفاع بر اساس آن تنظیم می‌شود.";
                    } else {
                        scaleHelp = "کل تصویر بدون بریدگی نمایش داده می‌شود.";
                    }
                    activity.videoScaleHint.setText(activity.videoScaleLabel() + "\n" + scaleHelp);
                    activity.videoScaleHint.setVisibility(View.VISIBLE);
                    activity.videoScaleHint.bringToFront();
                    // The handler and the hide runnable are created lazily on first use and then
                    // kept on the activity, so later taps reuse the same runnable.
                    if (activity.uiHandler == null) {
                        activity.uiHandler = new Handler(Looper.getMainLooper());
                    }
                    if (activity.hideScaleHintRunnable == null) {
                        activity.hideScaleHintRunnable = new MainActionRunnable(activity, 28);
                    }
                    // Removing the pending hide before posting a new one means rapid taps keep the
                    // hint up until 4200 ms after the last tap, rather than hiding it early on the
                    // first tap's timer.
                    activity.uiHandler.removeCallbacks(activity.hideScaleHintRunnable);
                    activity.uiHandler.postDelayed(activity.hideScaleHintRunnable, 4200);
                }
                // This runs whether or not the hint view exists, so the controls' auto-hide timer
                // is rescheduled on every scale change.
                activity.scheduleControlsHide();
                return;
            case 11:
                activity.skipForward();
                return;
            case 12:
                activity.togglePlayPause();
                return;
            case 13:
                activity.skipBackward();
                return;
            case 14:
                activity.showSubtitleMenu();
                return;
            case 15:
                activity.closePlayerMenu();
                return;
            case 16:
                // Cases 16 and 17 differ only in the flag value; both refresh the subtitle view,
                // set the on and off options to opposite states so exactly one is selected, save,
                // and close the menu.
                activity.subtitleBackground = true;
                if (activity.subtitleView != null) {
                    activity.subtitleView.setTextSize(activity.subtitleTextSize);
                    activity.subtitleView.setTextColor(activity.subtitleTextColor);
                    activity.subtitleView.invalidate();
                }
                activity.setOptionSelected(activity.subtitleBackgroundOnOption, activity.subtitleBackground);
                activity.setOptionSelected(activity.subtitleBackgroundOffOption, !activity.subtitleBackground);
                activity.savePlayerSettings();
                activity.closePlayerMenu();
                return;
            case 17:
                activity.subtitleBackground = false;
                if (activity.subtitleView != null) {
                    activity.subtitleView.setTextSize(activity.subtitleTextSize);
                    activity.subtitleView.setTextColor(activity.subtitleTextColor);
                    activity.subtitleView.invalidate();
                }
                activity.setOptionSelected(activity.subtitleBackgroundOnOption, activity.subtitleBackground);
                activity.setOptionSelected(activity.subtitleBackgroundOffOption, !activity.subtitleBackground);
                activity.savePlayerSettings();
                activity.closePlayerMenu();
                return;
            case 18:
                activity.applyAudioMode(true);
                return;
            case 19:
                activity.applyAudioMode(false);
                return;
            case 20:
                activity.closePlayerMenu();
                return;
            case 21:
                // The list is reset before page 1 is requested, so invited members replace the old
                // entries instead of being appended.
                activity.resetMemberList();
                activity.loadMembers(1, MainActivity.memberFilterKey("invited"), false);
                return;
            case 22:
                activity.openInviteDialog();
                return;
            case 23:
                activity.showToast(1, "درحال خواندن همه اعلان‌ها ...");
                // The toast is shown on the UI thread right away, and the work itself runs on the
                // activity's executor as MainActivityTask4 with code 19.
                activity.executor.execute(new MainActivityTask4(activity, 19));
                return;
            case 24:
                activity.showToast(1, "درحال دریافت تنظیمات اعلان‌ها ...");
                activity.executor.execute(new MainActivityTask4(activity, 28));
                return;
            case 25:
                activity.closePlayerMenu();
                return;
            case 26:
                MainActivity mainActivity = this.activity;
                // The player menu is closed first so the speed dialog is the only one open.
                mainActivity.closePlayerMenu();
                final String[] speeds = {"1x", "1.5x", "2x", "3x"};
                // The preselected index comes from exact float comparisons: 1.5 gives 1, 2.0 gives
                // 2, 3.0 gives 3, and any other speed, such as 1.0 or 1.25, selects index 0, the
                // "1x" entry.
                float speed = mainActivity.playbackSpeed;
                mainActivity.showChoiceDialog("سرعت پخش", speeds, true,
                        speed == 1.5f ? 1 : speed == 2.0f ? 2 : speed == 3.0f ? 3 : 0,
                        new SettingsChangeListener(mainActivity, 2), true, false, null).setOnDismissListener(new MainDismissListener(mainActivity, 1));
                return;
            case 27:
                activity.showEpisodes(false);
                return;
            case 28:
                activity.playAdjacent(false);
                return;
            // Action 29 and any other unlisted code, negatives included, land here and play the
            // adjacent item with true, while 28 passes false.
            default:
                activity.playAdjacent(true);
                return;
        }
    }

    /**
     * Set only by the constructor and never changed, so a listener's branch is fixed for its whole
     * life.
     */
    public final int action;
}
