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

/**
 * One click listener shared by many views; actionId is fixed at construction and picks the branch.
 * Any id outside 0 to 28 falls through to refreshDownloads().
 */
public final class MainActionListener2 implements View.OnClickListener {
    public final int actionId;
    public final MainActivity activity;

    public MainActionListener2(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        final MainActivity mainActivity = this.activity;
        switch (this.actionId) {
            case 0:
                int i = MainActivity.colorBackground;
                // Gallery picker. Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the receiving app
                // can read the chosen image.
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                intent.addFlags(1);
                // The document picker is offered as an extra chooser entry. Flag 65 adds
                // FLAG_GRANT_PERSISTABLE_URI_PERMISSION to read permission, so access can outlive
                // this session.
                Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent2.addCategory("android.intent.category.OPENABLE");
                intent2.setType("image/*");
                intent2.addFlags(65);
                Intent createChooser = Intent.createChooser(intent, "انتخاب تصویر رسید");
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
                // The result comes back to the activity under request code 6104, so the result
                // handler must check that same code. If no app can handle the chooser, a message
                // is shown and nothing crashes.
                try {
                    mainActivity.startActivityForResult(createChooser, 6104);
                    return;
                } catch (Exception unused) {
                    mainActivity.showMessage(3, "انتخاب تصویر رسید ناموفق بود.");
                    return;
                }
            case 1:
                // Does nothing when there is no pending image.
                Uri uri = mainActivity.pendingUri2;
                if (uri != null) {
                    final Dialog createDialog = UiHelper.createDialog(mainActivity, 1);
                    FrameLayout frameLayout = new FrameLayout(mainActivity);
                    frameLayout.setBackgroundColor(Color.rgb(3, 7, 16));
                    frameLayout.setPadding(mainActivity.dp(10), mainActivity.dp(10), mainActivity.dp(10), mainActivity.dp(10));
                    ImageView imageView = new ImageView(mainActivity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // If the image cannot be loaded, only the message is shown. The dialog was
                    // created but is never shown.
                    try {
                        imageView.setImageURI(uri);
                    } catch (Exception unused2) {
                        mainActivity.showMessage(3, "نمایش تصویر رسید ناموفق بود.");
                        return;
                    }
                    frameLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1, 17));
                    TextView t = mainActivity.createStyledText("×", 26, MainActivity.colorTextPrimary, Typeface.DEFAULT_BOLD);
                    t.setGravity(17);
                    t.setBackground(MainActivity.createRoundedBackground(Color.argb(210, 11, 18, 32), mainActivity.dp(999), MainActivity.colorBorder, mainActivity.dp(1)));
                    t.setOnClickListener(new DialogDismissListener(createDialog, 19));
                    // A 46dp square close button, pinned top-left (gravity 51 = TOP|LEFT) with a
                    // 10dp inset.
                    ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(mainActivity.dp(46), mainActivity.dp(46), 51);
                    layoutParams.setMargins(mainActivity.dp(10), mainActivity.dp(10), mainActivity.dp(10), mainActivity.dp(10));
                    frameLayout.addView(t, layoutParams);
                    createDialog.setContentView(frameLayout);
                    createDialog.show();
                    // The window is adjusted after show(). The transparent background removes the
                    // default dialog frame, and MATCH_PARENT on both axes makes the viewer full
                    // screen.
                    Window window = createDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setLayout(-1, -1);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                int i2 = MainActivity.colorBackground;
                // Stop acts only when something is downloading; otherwise the tap is silently
                // ignored.
                if (mainActivity.hasDownloadingItems()) {
                    StableDownloadService.stopAll(mainActivity);
                    mainActivity.scheduleRefresh();
                    mainActivity.refreshDownloadsIfActive();
                    mainActivity.showMessage(1, "دانلودهای فعال متوقف شدند.");
                    return;
                }
                return;
            case 3:
                int i3 = MainActivity.colorBackground;
                // This button toggles. In queue mode it stops everything. If downloads are running
                // outside the queue, it refuses. Otherwise it tries to start the queue.
                if (mainActivity.isQueueMode()) {
                    StableDownloadService.stopAll(mainActivity);
                    mainActivity.scheduleRefresh();
                    mainActivity.refreshDownloadsIfActive();
                    mainActivity.showMessage(1, "دانلودهای فعال متوقف شدند.");
                    return;
                } else if (mainActivity.hasDownloadingItems()) {
                    mainActivity.showMessage(3, "ابتدا همه\u200cی دانلودها را متوقف کنید.");
                    return;
                } else {
                    // Start the queue only when at least one item is waiting in it.
                    for (DownloadItem item : DownloadQueueStore.getAllItems(mainActivity)) {
                        // Null entries are skipped. Queued, paused and waiting_network items all
                        // count as startable, and the first match starts the queue once and
                        // returns.
                        if (item != null && ("queued".equals(item.status) || "paused".equals(item.status) || "waiting_network".equals(item.status))) {
                            mainActivity.editingKey = "";
                            mainActivity.dialogShown = true;
                            mainActivity.startQueue();
                            return;
                        }
                    }
                    // Reached when the list is empty or no item has a startable status.
                    mainActivity.showMessage(3, "هیچ آیتمی در صف نیست.");
                    return;
                }
            case 4:
                final int i6 = MainActivity.colorBackground;
                mainActivity.showStoragePermissionDialog(false);
                return;
            case 5:
                int i7 = MainActivity.colorBackground;
                Dialog dialog = new Dialog(mainActivity);
                dialog.requestWindowFeature(1);
                ViewGroup buildSectionCard = mainActivity.buildSectionCard("خرید الماس");
                Typeface typeface = mainActivity.regularFont;
                TextView createStyledText = mainActivity.createStyledText("روش مورد نظر برای تهیه الماس را انتخاب کنید.", 12, MainActivity.colorTextMuted, typeface);
                createStyledText.setGravity(Gravity.RIGHT);
                buildSectionCard.addView(createStyledText, MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(8)));
                int gemPrice = MainActivity.getGemPrice(mainActivity.appConfig);
                // The price line is shown only for a positive price, so a missing or zero price
                // hides it.
                if (gemPrice > 0) {
                    TextView createStyledText2 = mainActivity.createStyledText("هزینه هر الماس " + MainActivity.formatCount(gemPrice) + " تومان.", 12, MainActivity.colorAccent, mainActivity.boldFont);
                    createStyledText2.setGravity(Gravity.RIGHT);
                    buildSectionCard.addView(createStyledText2, MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(8)));
                }
                JSONObject cardInfo = MainActivity.getCardToCardInfo(mainActivity.appConfig);
                JSONObject onlineInfo = MainActivity.getOnlinePaymentInfo(mainActivity.appConfig);
                // Card-to-card is on unless the config explicitly disables it. Online payment
                // needs both an explicit enabled flag and a non-blank url.
                boolean optBoolean = cardInfo.optBoolean("enabled", true);
                final boolean z2 = onlineInfo.optBoolean("enabled", false) && !onlineInfo.optString("url", "").trim().isEmpty();
                final boolean z3 = optBoolean || z2;
                if (optBoolean) {
                    buildSectionCard.addView(mainActivity.makeActionRow("کارت به کارت", "پرداخت از طریق واریز مستقیم و ثبت اطلاعات پرداخت.", "credit-card", new DialogActionTask(mainActivity, dialog, 0)), MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(12)));
                }
                if (z2) {
                    // The online row sits 8dp below the card row when that row exists. When it is
                    // the first row, the gap is 12dp.
                    buildSectionCard.addView(mainActivity.makeActionRow("پرداخت آنلاین", "پرداخت سریع از طریق درگاه آنلاین.", "fa-internet-explorer", new DialogActionTask(mainActivity, dialog, 1)), MainActivity.buildLayoutParams(-1, -2, optBoolean ? mainActivity.dp(8) : mainActivity.dp(12)));
                }
                // With both methods off, a notice replaces the rows, so the dialog is never left
                // with only a close button.
                if (!z3) {
                    buildSectionCard.addView(mainActivity.createLabel("روش\u200cهای خرید الماس فعلا توسط مدیریت غیرفعال شده\u200cاند."), MainActivity.buildLayoutParams(-1, -2, mainActivity.dp(12)));
                }
                Button createOutlineButton = mainActivity.createOutlineButton();
                createOutlineButton.setText("بستن");
                createOutlineButton.setOnClickListener(new DialogDismissListener(dialog, 12));
                buildSectionCard.addView(createOutlineButton, MainActivity.buildLayoutParams(-1, mainActivity.dp(42), mainActivity.dp(14)));
                dialog.setContentView(buildSectionCard);
                mainActivity.showDialogSized(dialog, mainActivity.dp(34));
                return;
            case 6:
                mainActivity.runAdvancedSearch(mainActivity.searchData);
                return;
            case 7:
                int i8 = MainActivity.colorBackground;
                mainActivity.resetToHome();
                return;
            case 8:
                int i9 = MainActivity.colorBackground;
                mainActivity.searchMembers("");
                return;
            case 9:
                int i10 = MainActivity.colorBackground;
                mainActivity.loadSupportPage();
                return;
            case 10:
                int i11 = MainActivity.colorBackground;
                mainActivity.showContactScreen("home_data_error", false);
                return;
            case 11:
                // Notifications require a signed-in account with an access token; a null account
                // manager counts as signed out.
                if (mainActivity.accountManager == null || !mainActivity.accountManager.hasAccessToken()) {
                    mainActivity.showMessage(3, "برای مشاهده اعلان\u200cها باید وارد حساب کاربری شوید.");
                    return;
                }
                mainActivity.clearCommentsList();
                mainActivity.renderNotifications(mainActivity.buildPageState("درحال دریافت اعلان\u200cها ...", true, false));
                // isDownloadActive guards the fetch, so repeated taps while it is loading start no
                // second task. hasMore is cleared before the new fetch begins.
                if (!mainActivity.isDownloadActive) {
                    mainActivity.isDownloadActive = true;
                    mainActivity.hasMore = false;
                    mainActivity.executor.execute(new BackgroundTask(1, 3, mainActivity, false));
                    return;
                }
                return;
            case 12:
                int i12 = MainActivity.colorBackground;
                // The account task runs only when navigateTo returns true.
                if (mainActivity.navigateTo("account", "member_account")) {
                    mainActivity.hideControls();
                    mainActivity.executor.execute(new ActivityActionTask(mainActivity, 23));
                    return;
                }
                return;
            case 13:
                // The comments list is cleared only when arriving from another screen, so
                // re-tapping on categories keeps it.
                if (!"categories".equals(mainActivity.currentScreen)) {
                    mainActivity.clearCommentsList();
                }
                // Without a cached payload, the tabs are built from index 0.
                mainActivity.showCategories(mainActivity.cachedPayload == null ? MainActivity.buildTabsState(0) : MainActivity.buildTabsStateFrom(mainActivity.cachedPayload));
                // Fetches page 1 only when the cache holds no items for maxItems; otherwise the
                // cached items are shown as they are.
                if (MainActivity.itemsFrom(mainActivity.maxItems, mainActivity.cachedPayload).length() == 0) {
                    mainActivity.startSourceTask(mainActivity.maxItems, 1, false);
                }
                mainActivity.scrollTo(0);
                return;
            case 14:
                int i13 = MainActivity.colorBackground;
                mainActivity.startSearch("");
                return;
            case 15:
                int i14 = MainActivity.colorBackground;
                mainActivity.resetToHome();
                return;
            case 16:
                int i15 = MainActivity.colorBackground;
                mainActivity.openMemberLists();
                return;
            case 17:
                final int i66 = MainActivity.colorBackground;
                mainActivity.resetDownloadList(true);
                return;
            case 18:
                final int i67 = MainActivity.colorBackground;
                mainActivity.reloadSection(true);
                return;
            case 19:
                int i16 = MainActivity.colorBackground;
                mainActivity.requestWalletInfo(true);
                return;
            case 20:
                int i17 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                return;
            case 21:
                int i18 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                return;
            case 22:
                final int i68 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.showRequiredApps();
                return;
            case 23:
                int i19 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.showDownloadMethodPage(true);
                return;
            case 24:
                int i20 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.showRequestTab(mainActivity.historySort, true);
                return;
            case 25:
                final int i69 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.showUsageLimitsNotice(true);
                return;
            case 26:
                int i21 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.showContactScreen("", true);
                return;
            case 27:
                int i22 = MainActivity.colorBackground;
                mainActivity.closeSideMenu();
                mainActivity.loadActiveSubscriptions(true);
                return;
            case 28:
                int i24 = MainActivity.colorBackground;
                mainActivity.refreshContent(true);
                return;
            default:
                int i26 = MainActivity.colorBackground;
                mainActivity.refreshDownloads();
                return;
        }
    }
}
