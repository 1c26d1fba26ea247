/*
 * Single click handler for many MainActivity controls, with actionId picking the action: picking
 * and viewing a receipt image, stopping or starting the download queue, building a purchase dialog
 * from appConfig, and a long run of navigation, search, refresh and side-menu actions. Most cases
 * delegate straight to MainActivity methods. The cases with logic first check activity state (a
 * pending URI, running downloads, queue contents, an access token, a busy flag) and show a message
 * when the action cannot proceed. Background fetches go through activity.executor.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.StableDownloadService;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadQueueStore;

import org.json.JSONObject;

public final class MainActionListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 to 28 have cases, and every other value falls to the
     * default, which refreshes downloads.
     */
    public final int actionId;
    public final MainActivity activity;

    public MainActionListener2(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                // Offers two ways to pick an image. The gallery picker is the chooser's main
                // target, and a document picker is added as an extra initial entry so that both
                // appear in one chooser.
                Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                pickIntent.addFlags(1);
                Intent documentIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                documentIntent.addCategory("android.intent.category.OPENABLE");
                documentIntent.setType("image/*");
                documentIntent.addFlags(65);
                Intent chooser = Intent.createChooser(pickIntent, "انتخاب تصویر رسید");
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{documentIntent});
                try {
                    // The result returns to the activity under request code 6104, so the
                    // activity's result handling must check for that same code.
                    activity.startActivityForResult(chooser, 6104);
                    return;
                } catch (Exception unused) {
                    activity.showMessage(3, "انتخاب تصویر رسید ناموفق بود.");
                    return;
                }
            case 1:
                Uri uri = activity.pendingUri2;
                // Nothing happens when no receipt URI is pending.
                if (uri != null) {
                    final Dialog viewer = UiHelper.createDialog(activity, 1);
                    FrameLayout frameLayout = new FrameLayout(activity);
                    frameLayout.setBackgroundColor(Color.rgb(3, 7, 16));
                    frameLayout.setPadding(activity.dp(10), activity.dp(10), activity.dp(10), activity.dp(10));
                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // If loading the image throws, the error message is shown and the dialog is
                    // dropped without ever being shown.
                    try {
                        imageView.setImageURI(uri);
                    } catch (Exception unused) {
                        activity.showMessage(3, "نمایش تصویر رسید ناموفق بود.");
                        return;
                    }
                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1, 17));
                    TextView closeView = activity.createStyledText("×", 26, MainActivity.colorTextPrimary, Typeface.DEFAULT_BOLD);
                    closeView.setGravity(17);
                    closeView.setBackground(MainActivity.createRoundedBackground(Color.argb(210, 11, 18, 32), activity.dp(999), MainActivity.colorBorder, activity.dp(1)));
                    closeView.setOnClickListener(new DialogDismissListener(viewer, 19));
                    ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(activity.dp(46), activity.dp(46), 51);
                    layoutParams.setMargins(activity.dp(10), activity.dp(10), activity.dp(10), activity.dp(10));
                    frameLayout.addView(closeView, layoutParams);
                    viewer.setContentView(frameLayout);
                    viewer.show();
                    // The transparent background and full-size layout are applied after show(),
                    // and are skipped if the dialog has no window.
                    Window window = viewer.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(-1, -1);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Acts only when something is downloading; otherwise the click does nothing and
                // shows no message.
                if (activity.hasDownloadingItems()) {
                    StableDownloadService.stopAll(activity);
                    activity.scheduleRefresh();
                    activity.refreshDownloadsIfActive();
                    activity.showMessage(1, "دانلودهای فعال متوقف شدند.");
                    return;
                }
                return;
            case 3:
                // There are three outcomes. In queue mode the button stops the downloads. If
                // downloads are running outside queue mode, the user is told to stop them first.
                // Otherwise the queue starts only if some item is queued, paused or waiting for
                // network.
                if (activity.isQueueMode()) {
                    StableDownloadService.stopAll(activity);
                    activity.scheduleRefresh();
                    activity.refreshDownloadsIfActive();
                    activity.showMessage(1, "دانلودهای فعال متوقف شدند.");
                    return;
                } else if (activity.hasDownloadingItems()) {
                    activity.showMessage(3, "ابتدا همه\u200cی دانلودها را متوقف کنید.");
                    return;
                } else {
                    // Start the queue only when at least one item is waiting in it.
                    for (DownloadItem item : DownloadQueueStore.getAllItems(activity)) {
                        if (item != null && ("queued".equals(item.status) || "paused".equals(item.status) || "waiting_network".equals(item.status))) {
                            // editingKey and dialogShown are set before startQueue runs, and the
                            // return ends the loop at the first eligible item, so startQueue is
                            // called once.
                            activity.editingKey = "";
                            activity.dialogShown = true;
                            activity.startQueue();
                            return;
                        }
                    }
                    activity.showMessage(3, "هیچ آیتمی در صف نیست.");
                    return;
                }
            case 4:
                activity.showStoragePermissionDialog(false);
                return;
            case 5:
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(1);
                ViewGroup card = activity.buildSectionCard("خرید الماس");
                TextView hint = activity.createStyledText("روش مورد نظر برای تهیه الماس را انتخاب کنید.", 12, MainActivity.colorTextMuted, activity.regularFont);
                hint.setGravity(Gravity.RIGHT);
                card.addView(hint, MainActivity.buildLayoutParams(-1, -2, activity.dp(8)));
                // The price line is added only for a positive price; a price of 0 or less leaves
                // it out.
                int gemPrice = MainActivity.getGemPrice(activity.appConfig);
                if (gemPrice > 0) {
                    TextView priceText = activity.createStyledText("هزینه هر الماس " + MainActivity.formatCount(gemPrice) + " تومان.", 12, MainActivity.colorAccent, activity.boldFont);
                    priceText.setGravity(Gravity.RIGHT);
                    card.addView(priceText, MainActivity.buildLayoutParams(-1, -2, activity.dp(8)));
                }
                JSONObject cardInfo = MainActivity.getCardToCardInfo(activity.appConfig);
                JSONObject onlineInfo = MainActivity.getOnlinePaymentInfo(activity.appConfig);
                // The defaults differ. Card-to-card counts as enabled when its flag is absent,
                // while online payment needs its flag set to true and also a url that is not blank
                // after trimming.
                boolean cardEnabled = cardInfo.optBoolean("enabled", true);
                final boolean onlineEnabled = onlineInfo.optBoolean("enabled", false) && !onlineInfo.optString("url", "").trim().isEmpty();
                final boolean anyEnabled = cardEnabled || onlineEnabled;
                if (cardEnabled) {
                    card.addView(activity.makeActionRow("کارت به کارت", "پرداخت از طریق واریز مستقیم و ثبت اطلاعات پرداخت.", "credit-card", new DialogActionTask(activity, dialog, 0)), MainActivity.buildLayoutParams(-1, -2, activity.dp(12)));
                }
                if (onlineEnabled) {
                    // The top margin is 8 dp when the card-to-card row sits above this row, or 12
                    // dp when this is the first row.
                    card.addView(activity.makeActionRow("پرداخت آنلاین", "پرداخت سریع از طریق درگاه آنلاین.", "fa-internet-explorer", new DialogActionTask(activity, dialog, 1)), MainActivity.buildLayoutParams(-1, -2, cardEnabled ? activity.dp(8) : activity.dp(12)));
                }
                // With both methods off, a notice label is added in place of the payment rows.
                if (!anyEnabled) {
                    card.addView(activity.createLabel("روش\u200cهای خرید الماس فعلا توسط مدیریت غیرفعال شده\u200cاند."), MainActivity.buildLayoutParams(-1, -2, activity.dp(12)));
                }
                Button closeButton = activity.createOutlineButton();
                closeButton.setText("بستن");
                closeButton.setOnClickListener(new DialogDismissListener(dialog, 12));
                card.addView(closeButton, MainActivity.buildLayoutParams(-1, activity.dp(42), activity.dp(14)));
                dialog.setContentView(card);
                activity.showDialogSized(dialog, activity.dp(34));
                return;
            case 6:
                activity.runAdvancedSearch(activity.searchData);
                return;
            case 7:
                activity.resetToHome();
                return;
            case 8:
                activity.searchMembers("");
                return;
            case 9:
                activity.loadSupportPage();
                return;
            case 10:
                activity.showContactScreen("home_data_error", false);
                return;
            case 11:
                // Notifications need a signed-in account with an access token; without one, only a
                // message is shown.
                if (activity.accountManager == null || !activity.accountManager.hasAccessToken()) {
                    activity.showMessage(3, "برای مشاهده اعلان\u200cها باید وارد حساب کاربری شوید.");
                    return;
                }
                activity.clearCommentsList();
                activity.renderNotifications(activity.buildPageState("درحال دریافت اعلان\u200cها ...", true, false));
                // isDownloadActive acts as a busy flag. While it is true, another tap redraws the
                // loading page state but starts no second fetch.
                if (!activity.isDownloadActive) {
                    activity.isDownloadActive = true;
                    activity.hasMore = false;
                    activity.executor.execute(new BackgroundTask(1, 3, activity, false));
                    return;
                }
                return;
            case 12:
                // Controls are hidden and the account task is queued only when navigateTo returns
                // true.
                if (activity.navigateTo("account", "member_account")) {
                    activity.hideControls();
                    activity.executor.execute(new ActivityActionTask(activity, 23));
                    return;
                }
                return;
            case 13:
                // The comments list is cleared only when arriving from another screen, so tapping
                // categories again keeps it.
                if (!"categories".equals(activity.currentScreen)) {
                    activity.clearCommentsList();
                }
                // Without a cached payload the default tabs state is used. A source fetch starts
                // only when no items exist for maxItems, and the view then scrolls to the top.
                activity.showCategories(activity.cachedPayload == null ? MainActivity.buildTabsState(0) : MainActivity.buildTabsStateFrom(activity.cachedPayload));
                if (MainActivity.itemsFrom(activity.maxItems, activity.cachedPayload).length() == 0) {
                    activity.startSourceTask(activity.maxItems, 1, false);
                }
                activity.scrollTo(0);
                return;
            case 14:
                activity.startSearch("");
                return;
            case 15:
                activity.resetToHome();
                return;
            case 16:
                activity.openMemberLists();
                return;
            case 17:
                activity.resetDownloadList(true);
                return;
            case 18:
                activity.reloadSection(true);
                return;
            case 19:
                activity.requestWalletInfo(true);
                return;
            // Actions 20 and 21 both only close the side menu; actions 22 to 27 close it first and
            // then open their page.
            case 20:
                activity.closeSideMenu();
                return;
            case 21:
                activity.closeSideMenu();
                return;
            case 22:
                activity.closeSideMenu();
                activity.showRequiredApps();
                return;
            case 23:
                activity.closeSideMenu();
                activity.showDownloadMethodPage(true);
                return;
            case 24:
                activity.closeSideMenu();
                activity.showRequestTab(activity.historySort, true);
                return;
            case 25:
                activity.closeSideMenu();
                activity.showUsageLimitsNotice(true);
                return;
            case 26:
                activity.closeSideMenu();
                activity.showContactScreen("", true);
                return;
            case 27:
                activity.closeSideMenu();
                activity.loadActiveSubscriptions(true);
                return;
            case 28:
                activity.refreshContent(true);
                return;
            // Any id without a case, including negative values and values from 29 upward,
            // refreshes the downloads.
            default:
                activity.refreshDownloads();
                return;
        }
    }
}
