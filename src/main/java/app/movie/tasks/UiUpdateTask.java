/*
 * Runnable that performs one of many activity updates, picked by an integer code. Several codes
 * show a failure or success message, with type 3 used for each failure and type 2 for each success
 * here. Others hide overlays, end panel animations, show the startup error screen, scroll to
 * comments, drive playback progress, restart playback, or open the login, lists or comments
 * screens. Codes above 28 and negative codes open "lists". Code 7 is meant to run off the UI
 * thread, because it loads data and then posts either code 15 of TaskRunnable or code 21 of this
 * class back to the UI thread.
 */
package app.movie.tasks;

import android.content.SharedPreferences;
import android.view.View;

import app.api.TaskRunnable;

import net.dorrorel.movie.MainActivity;

public final class UiUpdateTask implements Runnable {
    public final int taskCode;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, int taskCode) {
        this.taskCode = taskCode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.taskCode) {
            case 0:
                {
                    mainActivity.showMessage(3, "ذخیره تغییرات لیست ناموفق بود.");
                    return;
                }
            case 1:
                {
                    // Codes 1 and 14 show the same load-more error.
                    mainActivity.showLoadMoreError("دریافت موارد بیشتر ناموفق بود.");
                    return;
                }
            case 2:
                {
                    mainActivity.refreshScreen();
                    return;
                }
            case 3:
                {
                    View view = mainActivity.loadingOverlay;
                    // The overlay is hidden only when all four loading flags are clear. If any
                    // load is still running, the overlay stays visible and overlayVisible is left
                    // unchanged.
                    if (view != null
                            && !mainActivity.loadingMain
                            && !mainActivity.loadingMore
                            && !mainActivity.loadingDetails
                            && !mainActivity.loadingExtra) {
                        mainActivity.overlayVisible = false;
                        view.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
            case 4:
                {
                    mainActivity.showMessage(3, "انجام عملیات لایک لیست ناموفق بود.");
                    return;
                }
            case 5:
                {
                    SharedPreferences sharedPreferences =
                            mainActivity.getSharedPreferences("mobile_apk_update", 0);
                    String string = sharedPreferences.getString("url", "");
                    int code = sharedPreferences.getInt("code", 0);
                    mainActivity.promptUpdate(code, string);
                    return;
                }
            case 6:
                {
                    mainActivity.continueStartup();
                    return;
                }
            case 7:
                {
                    try {
                        // Any exception from loading the initial data, not only I/O errors, leads
                        // to the error screen of code 21.
                        ReceiptDraftStore initialData = mainActivity.loadInitialData();
                        mainActivity.runOnUiThread(new TaskRunnable(mainActivity, initialData, 15));
                        return;
                    } catch (Exception e) {
                        mainActivity.runOnUiThread(new UiUpdateTask(mainActivity, 21));
                        return;
                    }
                }
            case 8:
                {
                    mainActivity.showMessage(3, "دریافت پیام\u200cهای قدیمی\u200cتر ناموفق بود.");
                    return;
                }
            case 9:
                {
                    mainActivity.showMessage(2, "لیست ثبت شد و در انتظار بررسی است.");
                    // After a successful list submission, the pending lists screen opens, because
                    // the new list awaits review.
                    mainActivity.openLists("pending", false);
                    return;
                }
            case 10:
                {
                    mainActivity.showMessage(3, "ثبت لیست ناموفق بود.");
                    return;
                }
            case 11:
                // Opens the login screen only when the session has no access token and no refresh
                // token. A null sessionStore throws here.
                if (!mainActivity.sessionStore.hasAccessToken()
                        && mainActivity.sessionStore.getSessionOrEmpty().refreshToken
                                .isEmpty()) {
                    mainActivity.openLogin("از حساب کاربری خارج شدید.", "");
                    return;
                }
                return;
            case 12:
                // Only the animation flag is cleared. Code 18 also resets the scrim and the
                // content offset.
                mainActivity.panelAnimating = false;
                return;
            case 13:
                {
                    // The "offered" flag is removed before the update check, so the check runs
                    // without it present.
                    mainActivity.getSharedPreferences("mobile_apk_update", 0).edit().remove("offered").apply();
                    mainActivity.checkForUpdate();
                    return;
                }
            case 14:
                {
                    mainActivity.showLoadMoreError("دریافت موارد بیشتر ناموفق بود.");
                    return;
                }
            case 15:
                {
                    mainActivity.showMessage(3, "حذف لیست ناموفق بود.");
                    return;
                }
            case 16:
                {
                    mainActivity.refreshContent();
                    return;
                }
            case 17:
                {
                    mainActivity.refreshToolbar();
                    return;
                }
            case 18:
                mainActivity.panelScrim.setVisibility(View.GONE); // 0x8
                // The scrim gets its full alpha back while hidden, so it is not left faded the
                // next time it appears.
                mainActivity.panelScrim.setAlpha(1.0F);
                mainActivity
                        .contentRoot
                        .setTranslationX(0.0F);
                mainActivity.panelAnimating = false;
                return;
            case 19:
                {
                    mainActivity.showMessage(2, "تنظیمات پیام\u200cرسانی ذخیره شد.");
                    mainActivity.showMessagingSettings(
                            false);
                    return;
                }
            case 20:
                {
                    mainActivity.showMessage(3, "ذخیره تنظیمات پیام\u200cرسانی ناموفق بود.");
                    return;
                }
            case 21:
                // Gravity 17 is Gravity.CENTER, which centres the error panel in the root layout.
                mainActivity.rootLayout.setGravity(17);
                mainActivity.resetScreen();
                mainActivity.setHeaderVisible(true);
                mainActivity.setErrorVisible(true);
                mainActivity.setContentVisible(false);
                mainActivity.setLoadingVisible(false);
                mainActivity.setSelectedItem(null);
                // The actions container is optional. When it exists, its buttons are removed and
                // it is hidden.
                if (mainActivity.actionsContainer != null) {
                    mainActivity.actionsContainer.removeAllViews();
                    mainActivity.actionsContainer.setVisibility(View.GONE);
                }
                mainActivity.errorTitle.setText("ارتباط برقرار نشد");
                mainActivity.errorMessage.setText("در دریافت اطلاعات اولیه مشکلی پیش آمد. کمی بعد دوباره تلاش کنید.");
                mainActivity.clearContent();
                mainActivity.showErrorPanel(true);
                mainActivity.errorImage.setVisibility(View.GONE);
                // The retry and contact buttons get fresh listeners with codes 8 and 9 each time
                // this screen is built.
                MainActivity.setupButton(mainActivity.retryButton, "تلاش مجدد", new MainActivityClickListener(mainActivity, 8));
                MainActivity.setupButton(mainActivity.contactButton, "تماس با ما", new MainActivityClickListener(mainActivity, 9));
                return;
            case 22:
                {
                    mainActivity.showMessage(3, "ثبت گزارش پیام ناموفق بود.");
                    return;
                }
            case 23:
                {
                    mainActivity.showMessage(3, "خروج نشست ناموفق بود.");
                    return;
                }
            case 24:
                {
                    // The scroll stops 58 dp above the comments anchor and never goes below 0. If
                    // dp(58) is 174 px, an anchor at 300 px gives 126, while one at 100 px gives
                    // 0.
                    final int offset =
                            Math.max(0, mainActivity.commentsAnchor.getTop() - mainActivity.dp(58));
                    mainActivity
                            .scrollView
                            .smoothScrollTo(
                                    0, offset);
                    return;
                }
            case 25:
                {
                    mainActivity.updateProgress();
                    // Progress is refreshed once. The same runnable is reposted every 500 ms only
                    // while a player exists, tracking is on and playback is running, so clearing
                    // any one of these ends the loop.
                    if (mainActivity.player != null
                            && mainActivity.progressTracking
                            && mainActivity.playing) {
                        mainActivity.handler.postDelayed(
                                mainActivity.progressRunnable, 500L);
                        return;
                    }
                    return;
                }
            case 26:
                {
                    // The pending retry is cleared first, even when the checks below stop the
                    // task.
                    mainActivity.pendingRetry = null;
                    if (!"internal_player".equals(mainActivity.playerMode)
                            || mainActivity.playerView == null
                            || mainActivity.mediaItem == null) {
                        return;
                    }
                    if (!mainActivity.canResume()) {
                        // When the current state cannot be resumed, the current stream is started
                        // again through playStream.
                        mainActivity.playStream(mainActivity.currentStream, true);
                        return;
                    }
                    // The larger of the last and saved positions is used. Last 0 and saved 4500
                    // give a resume position of 4500, and resumeApplied is reset to false. When
                    // both are 0 or less, the resume fields are left as they were.
                    final int maxPosition = Math.max(mainActivity.lastPosition, mainActivity.savedPosition);
                    if (maxPosition > 0) {
                        mainActivity.resumePosition = maxPosition;
                        mainActivity.resumeApplied = false;
                    }
                    mainActivity.restartPlayback();
                    return;
                }
            case 27:
                {
                    mainActivity.showMessage(2, "رمز عبور با موفقیت تغییر کرد. لطفا با رمز جدید وارد شوید.");
                    // The success text is shown as a message and also passed to the login screen.
                    mainActivity.openLogin("رمز عبور با موفقیت تغییر کرد. لطفا با رمز جدید وارد شوید.", "");
                    return;
                }
            case 28:
                {
                    mainActivity.openSection("comments");
                    return;
                }
            default:
                {
                    mainActivity.openSection("lists");
                    return;
                }
        }
    }
}
