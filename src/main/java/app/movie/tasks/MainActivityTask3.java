/*
 * Runs one of many small activity actions chosen by an action code. These include error screens
 * and messages, list paging, category opening, flag resets, an APK update check and a
 * payment-method dialog. Some codes hand their result to the UI thread through runOnUiThread,
 * while the rest change views directly. Any code not listed, such as 29, resets state and reloads
 * content.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ui.UiHelper;

import app.task.ActionRunnable;
import app.task.DownloadState;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class MainActivityTask3 implements Runnable {
    public final MainActivity activity;
    public final int action;

    public MainActivityTask3(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // uri stays null unless an update is ready, not yet offered, and has a verified APK.
        // anyEnabled works as a flag that becomes 1 when any payment method is on.
        Uri uri = null;
        int anyEnabled = 0;
        MainActivity mainActivity = this.activity;
        DownloadState state;
        switch (this.action) {
            case 0:
                mainActivity.showProfileError("دریافت پروفایل کاربر ناموفق بود.");
                return;
            case 1:
                mainActivity.closePendingDialog();
                return;
            case 2:
                JSONObject currentPage = mainActivity.currentPageKey;
                // Posts are reloaded only when the current page's tab is "public". A null page or
                // any other tab does nothing.
                if (currentPage != null && "public".equals(currentPage.optString("tab", ""))) {
                    mainActivity.loadPosts(mainActivity.postsCategory, mainActivity.postsQuery, 1, false, false, true);
                    return;
                }
                return;
            case 3:
                mainActivity.hideLoading();
                mainActivity.setHeaderVisible(false);
                mainActivity.setSearchVisible(false);
                mainActivity.setActiveSection(null);
                if (mainActivity.sectionContainer != null) {
                    mainActivity.sectionContainer.removeAllViews();
                    mainActivity.sectionContainer.setVisibility(View.GONE);
                }
                // Gravity 17 is Gravity.CENTER, which centres the error block in the emptied
                // content area.
                mainActivity.contentLayout.setGravity(17);
                mainActivity.clearContent();
                mainActivity.setStatusVisible(true);
                mainActivity.setErrorVisible(true);
                mainActivity.errorTitle.setText("دریافت صفحه خانه ناموفق بود");
                mainActivity.errorMessage.setText("دریافت اطلاعات صفحه‌ی خانه با مشکل روبرو شد.");
                mainActivity.showErrorActions(true);
                mainActivity.errorImage.setVisibility(View.GONE);
                // The retry and contact buttons route back through ActionClickListener5 with codes
                // 11 and 12.
                MainActivity.bindActionButton(mainActivity.retryButton, "تلاش مجدد", new ActionClickListener5(mainActivity, 11));
                MainActivity.bindActionButton(mainActivity.contactButton, "تماس با ما", new ActionClickListener5(mainActivity, 12));
                return;
            case 4:
                // A counter that is missing or not a number becomes 0. The value is then handed to
                // the UI thread as a UiTask of kind 4.
                int result = MainActivity.parseIntOr(MainActivity.readCounter(), 0);
                mainActivity.runOnUiThread(new UiTask(result, 4, mainActivity));
                return;
            case 5:
                // Cases 5 and 6 move the page number by one before reloading, so a previous-page
                // or next-page request is just a reload at the new number.
                mainActivity.pageNumber--;
                mainActivity.reloadList(true, true);
                return;
            case 6:
                mainActivity.pageNumber++;
                mainActivity.reloadList(true, true);
                return;
            case 7:
                mainActivity.refreshScheduled = false;
                return;
            case 8:
                SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("mobile_apk_update", 0);
                // The offered flag stops an update from being offered twice. The verified APK URI
                // is fetched only when the status is "ready" and offered is false.
                boolean offered = sharedPreferences.getBoolean("offered", false);
                try {
                    state = ApkUpdater.getStatus(mainActivity);
                    if (((String) state.status).equals("ready") && !offered) {
                        uri = ApkUpdater.getVerifiedApkUri(mainActivity);
                        // If no verified APK comes back, the status is read again, so the posted
                        // state matches what getStatus now reports instead of the stale "ready".
                        if (uri == null) {
                            state = ApkUpdater.getStatus(mainActivity);
                        }
                    }
                } catch (RuntimeException e) {
                    // A runtime failure from the download manager becomes a "failed" state with 0
                    // and -1 as its progress values, instead of ending the task.
                    state = new DownloadState("failed", "مدیریت دانلود گوشی در دسترس نیست.", 0L, -1L);
                }
                // The state and the possibly null URI go to the UI thread as action 12.
                mainActivity.runOnUiThread(new ActionRunnable(mainActivity, state, uri, 12));
                return;
            case 9:
                mainActivity.reloadList(true, true);
                return;
            case 10:
                mainActivity.openCategory("movie");
                return;
            case 11:
                mainActivity.loadingMore = false;
                return;
            case 12:
                mainActivity.showConversations(MainActivity.buildStatusView("دریافت گفتگوها ناموفق بود.", false, true));
                return;
            case 13:
                mainActivity.openCategory("tvshow");
                return;
            case 14:
                mainActivity.showMessage(3, "انجام عملیات لایک ناموفق بود.");
                return;
            case 15:
                mainActivity.filtersLoading = false;
                mainActivity.showMessage(3, "دریافت فیلترهای جستجوی پیشرفته ناموفق بود.");
                return;
            case 16:
                mainActivity.showMessage(3, "ذخیره‌سازی پست ناموفق بود.");
                return;
            case 17:
                mainActivity.showMessage(3, "قسمتی برای افزودن به دانلودر وجود ندارد.");
                return;
            case 18:
                mainActivity.refreshDownloads(false);
                return;
            case 19:
                mainActivity.showMessage(3, "هیچ لینکی برای افزودن به صف آماده نشد.");
                return;
            case 20:
                mainActivity.showMessage(3, "صف دانلود باز نشد. فایل‌های شما محفوظ‌اند. فضای آزاد حافظه را بررسی کنید و دوباره تلاش کنید.");
                return;
            case 21:
                mainActivity.retryPending();
                return;
            case 22:
                Dialog dialog = new Dialog(mainActivity);
                // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before the content
                // is set.
                dialog.requestWindowFeature(1);
                LinearLayout layout = mainActivity.createDialogLayout("انتخاب روش پرداخت");
                JSONObject cardConfig = MainActivity.cardPaymentConfig(mainActivity.paymentSettings);
                JSONObject onlineConfig = MainActivity.onlinePaymentConfig(mainActivity.paymentSettings);
                boolean cardEnabled = cardConfig.optBoolean("enabled", false);
                // Online payment counts as enabled only with a non-blank url. A config marked
                // enabled but with an empty url hides the option.
                boolean onlineEnabled = onlineConfig.optBoolean("enabled", false) && !onlineConfig.optString("url", "").trim().isEmpty();
                if (cardEnabled || onlineEnabled) {
                    anyEnabled = 1;
                }
                if (cardEnabled) {
                    layout.addView(mainActivity.createOptionCard("کارت به کارت", "پرداخت از طریق واریز مستقیم و ثبت اطلاعات پرداخت.", "credit-card", new DialogDismissAction(mainActivity, dialog, 1)), MainActivity.layoutParams(-1, -2, mainActivity.dp(12)));
                }
                if (onlineEnabled) {
                    // The top margin is 8 dp when the card option sits above this one, and 12 dp
                    // when online is the first option.
                    layout.addView(mainActivity.createOptionCard("پرداخت آنلاین", "پرداخت سریع از طریق درگاه آنلاین.", "fa-internet-explorer", new DialogDismissAction(mainActivity, dialog, 2)), MainActivity.layoutParams(-1, -2, cardEnabled ? mainActivity.dp(8) : mainActivity.dp(12)));
                }
                // With both methods off, a notice takes the place of the options, so the dialog
                // still shows something besides the back button.
                if (anyEnabled == 0) {
                    layout.addView(mainActivity.createNoticeView("روش‌های خرید الماس فعلا توسط مدیریت غیرفعال شده‌اند."), MainActivity.layoutParams(-1, -2, mainActivity.dp(12)));
                }
                Button backButton = mainActivity.createSecondaryButton();
                backButton.setText("بازگشت");
                backButton.setOnClickListener(new MainDialogClickListener(mainActivity, dialog, 9));
                layout.addView(backButton, MainActivity.layoutParams(-1, mainActivity.dp(42), mainActivity.dp(14)));
                UiHelper.showDialog(dialog, layout, mainActivity, 34, dialog);
                return;
            case 23:
                mainActivity.openSettings(3);
                return;
            case 24:
                mainActivity.openSettings(6);
                return;
            case 25:
                mainActivity.showMessage(3, "دریافت تنظیمات اعلان‌ها ناموفق بود.");
                return;
            case 26:
                mainActivity.showAccountError("دریافت حساب کاربری ناموفق بود.");
                return;
            case 27:
                mainActivity.showMessage(3, "انجام عملیات فالو ناموفق بود.");
                return;
            case 28:
                mainActivity.showErrorScreen("دریافت اطلاعات از آدرس جدید ناموفق بود. کمی بعد دوباره تلاش کنید.", false, true);
                return;
            // Codes not listed above fall here, resetting activity state before reloading content.
            default:
                mainActivity.resetState();
                mainActivity.reloadContent();
                return;
        }
    }
}
