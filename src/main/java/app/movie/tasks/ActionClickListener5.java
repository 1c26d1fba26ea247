/*
 * Handles clicks for many main-screen buttons, with the integer passed to the constructor choosing
 * which single action a click performs. Download-manager actions change the activity's selection
 * state (selectedFileKeys, selectedQueueKeys and the two selection-mode flags) and then call
 * renderDownloads so the list reflects it. Deletion, settings, help and date dialogs are built
 * here, and their buttons hand the same state on to other listener classes. Link refresh,
 * notification loading and account loading go to the activity's executor. The remaining ids
 * forward to one or two navigation or drawer methods on the activity.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import app.downloads.queue.DownloadItem;
import app.downloads.queue.DownloadQueueStore;
import app.task.ActionRunnable;
import app.ui.UiHelper;

import net.dorrorel.movie.MainActivity;
import net.dorrorel.movie.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is built per button, and an instance keeps no state of its own beyond the id and
 * the activity, so all effects go through MainActivity.
 */
public final class ActionClickListener5 implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick; 0 to 28 have their own cases and any other value falls
     * to the default branch, which opens the profile.
     */
    public final int actionId;
    /**
     * Activity whose fields and helpers every branch reads and mutates.
     */
    public final MainActivity activity;

    public ActionClickListener5(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        String id;
        switch (this.actionId) {
            case 0:
                // Select every downloaded media file or folder.
                File[] downloadFolder = mainActivity.listDownloadFiles(MainActivity.getDownloadsRoot(), mainActivity.getDownloadsFolderName());
                // listDownloadFiles may yield null, and then the click does nothing, not even a
                // re-render.
                if (downloadFolder != null) {
                    String id2;
                    for (File item : downloadFolder) {
                        boolean ok;
                        // A null array slot is skipped; plain files qualify by media file name,
                        // and directories qualify through isMediaFolder.
                        if (item == null) {
                            ok = false;
                        } else if (item.isFile()) {
                            ok = MainActivity.isMediaFileName(item.getName());
                        } else {
                            ok = MainActivity.isMediaFolder(item);
                        }
                        if (ok) {
                            // An entry whose selection key comes back empty is skipped; keys are
                            // added to the current selection, which is not cleared first.
                            id2 = MainActivity.fileSelectionKey(item);
                            if (!id2.isEmpty()) {
                                mainActivity.selectedFileKeys.add(id2);
                            }
                        }
                    }
                    // Selection mode follows the set size, so a downloads folder with no media
                    // leaves the mode off.
                    mainActivity.fileSelectionMode = mainActivity.selectedFileKeys.size() > 0;
                    // Redraws the files tab by name rather than the current downloadsTab value.
                    mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab("files"));
                }
                return;
            case 1:
                // Clears the file selection, then redraws the current tab so the selection marks
                // disappear.
                mainActivity.clearFileSelection();
                mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                return;
            case 2:
                JSONArray arrayList2;
                // While the store is in queue mode, deletion is refused: the selection is dropped,
                // the list is redrawn and a warning toast replaces the dialog.
                if (DownloadQueueStore.isQueueMode(mainActivity)) {
                    mainActivity.queueSelectionMode = false;
                    mainActivity.selectedQueueKeys.clear();
                    mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                    mainActivity.showToast(3, "ابتدا صف را متوقف کنید.");
                } else if ("unfinished".equals(mainActivity.downloadsTab)) {
                    if (DownloadQueueStore.isQueueMode(mainActivity)) {
                        mainActivity.queueSelectionMode = false;
                        mainActivity.selectedQueueKeys.clear();
                        mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                        mainActivity.showToast(3, "ابتدا صف را متوقف کنید.");
                    } else if (mainActivity.selectedQueueKeys.isEmpty()) {
                        mainActivity.queueSelectionMode = false;
                        mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                    } else {
                        // The message warns that partial and in-progress files are also removed
                        // from storage; the confirm button hands off to MainDialogClickListener
                        // action 10.
                        Dialog dialog = mainActivity.createMessageDialog("حذف آیتم‌ها", "آیا از حذف آیتم‌های انتخاب‌شده مطمئن هستید؟ فایل‌های ناقص یا درحال دانلود هم از حافظه پاک می‌شوند.");
                        LinearLayout actions = (LinearLayout) dialog.findViewById(R.id.dialogActions);
                        // If the dialog layout has no actions container, no button is added and
                        // the dialog is never shown.
                        if (actions != null) {
                            ViewGroup row = UiHelper.createLayout(mainActivity, 0, 1);
                            Button confirm = mainActivity.createPrimaryButton();
                            confirm.setText("حذف آیتم‌ها");
                            confirm.setOnClickListener(new MainDialogClickListener(mainActivity, dialog, 10));
                            // Width 0 with weight 1 makes the button fill the row.
                            row.addView(confirm, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                            actions.addView(row, MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                            mainActivity.showDialog(dialog, mainActivity.dp(48));
                        }
                    }
                } else {
                    // On the other tabs, an empty selection only exits selection mode and redraws.
                    if (!mainActivity.selectedQueueKeys.isEmpty()) {
                        boolean hasCompleted = false;
                        // Scans the stored records to learn whether any selected key belongs to a
                        // completed download; the first match ends the scan.
                        arrayList2 = mainActivity.loadDownloadRecords();
                        for (int i = 0; i < arrayList2.length(); i++) {
                            JSONObject item = arrayList2.optJSONObject(i);
                            if (item != null && mainActivity.selectedQueueKeys.contains(item.optString("key", "")) && "completed".equals(item.optString("status", ""))) {
                                hasCompleted = true;
                                break;
                            }
                        }
                        // The message and the buttons depend on hasCompleted: completed downloads
                        // can be removed from the list alone or together with their stored files.
                        Dialog dialog = mainActivity.createMessageDialog("حذف آیتم‌ها", hasCompleted ? "برای دانلودهای کامل‌شده می‌توانید فقط رکورد را حذف کنید یا فایل‌های ذخیره‌شده در دستگاه را هم حذف کنید." : "آیا از حذف آیتم‌های انتخاب‌شده از صف دانلود مطمئن هستید؟ فایل‌های موقت و نیمه‌دانلودشده هم پاک می‌شوند.");
                        LinearLayout actions = (LinearLayout) dialog.findViewById(R.id.dialogActions);
                        if (actions == null) {
                            return;
                        }
                        ViewGroup row = UiHelper.createLayout(mainActivity, 0, 1);
                        if (hasCompleted) {
                            id = "حذف از لیست";
                        } else {
                            id = "حذف آیتم‌ها";
                        }
                        Button danger = mainActivity.createPrimaryButton();
                        danger.setText(id);
                        // The main button is wired to MainDialogClickListener action 6 in both
                        // cases; only its label changes.
                        danger.setOnClickListener(new MainDialogClickListener(mainActivity, dialog, 6));
                        row.addView(danger, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                        // The second button appears only when a completed item is selected, uses
                        // action 7 and sits 8dp from the first.
                        if (hasCompleted) {
                            Button deleteFile = mainActivity.createSecondaryButton();
                            deleteFile.setText("حذف با فایل");
                            deleteFile.setTextColor(Color.rgb(248, 113, 113));
                            deleteFile.setOnClickListener(new MainDialogClickListener(mainActivity, dialog, 7));
                            LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
                            fp.rightMargin = mainActivity.dp(8);
                            row.addView(deleteFile, fp);
                        }
                        actions.addView(row, MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                        mainActivity.showDialog(dialog, mainActivity.dp(48));
                        return;
                    }
                    mainActivity.queueSelectionMode = false;
                    mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                }
                return;
            case 3:
                String id3;
                // On the unfinished tab, the selection is rebuilt from the queue store: every
                // non-null item whose status is not completed is selected by id, replacing any
                // earlier selection.
                if ("unfinished".equals(mainActivity.downloadsTab)) {
                    mainActivity.selectedQueueKeys.clear();
                    for (DownloadItem item2 : (ArrayList<DownloadItem>) DownloadQueueStore.getAllItems(mainActivity)) {
                        if (!(item2 == null || "completed".equals(item2.status))) {
                            mainActivity.selectedQueueKeys.add(item2.id);
                        }
                    }
                    mainActivity.queueSelectionMode = !mainActivity.selectedQueueKeys.isEmpty();
                    mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                    return;
                }
                // Other tabs filter the tab's JSON items by the status that statusForTab returns;
                // a missing items array counts as empty.
                JSONObject data = MainActivity.loadDownloadsTab(mainActivity.downloadsTab);
                JSONArray items = data.optJSONArray("items");
                if (items == null) {
                    items = new JSONArray();
                }
                arrayList2 = new JSONArray();
                id3 = MainActivity.statusForTab(mainActivity.downloadsTab);
                for (int i2 = 0; i2 < items.length(); i2++) {
                    JSONObject item3 = items.optJSONObject(i2);
                    if (item3 != null) {
                        boolean match;
                        // An item without a status is treated as queued.
                        String status = item3.optString("status", "queued");
                        // Status unfinished matches queued, downloading, paused, failed or
                        // unfinished itself; any other tab status needs an exact match, so a
                        // completed-status tab leaves out an item whose status is paused.
                        if ("unfinished".equals(id3)) {
                            match = "queued".equals(status) || "downloading".equals(status) || "paused".equals(status) || "failed".equals(status) || id3.equals(status);
                        } else {
                            match = id3.equals(status);
                        }
                        if (match) {
                            arrayList2.put(item3);
                        }
                    }
                }
                // The previous selection is cleared and refilled from the keys of the matched
                // items; empty keys are skipped.
                mainActivity.selectedQueueKeys.clear();
                int keyIndex = 0;
                while (keyIndex < arrayList2.length()) {
                    JSONObject item4 = arrayList2.optJSONObject(keyIndex);
                    if (item4 != null) {
                        id3 = item4.optString("key", "");
                        if (!id3.isEmpty()) {
                            mainActivity.selectedQueueKeys.add(id3);
                        }
                    }
                    keyIndex++;
                }
                // Selection mode stays on only when at least one key was gathered.
                mainActivity.queueSelectionMode = !mainActivity.selectedQueueKeys.isEmpty();
                // Passes the data already loaded above instead of loading the tab a second time.
                mainActivity.renderDownloads(null, data);
                return;
            case 4:
                // Leaves queue selection mode and forgets every selected key.
                mainActivity.queueSelectionMode = false;
                mainActivity.selectedQueueKeys.clear();
                mainActivity.renderDownloads(null, MainActivity.loadDownloadsTab(mainActivity.downloadsTab));
                return;
            case 5:
                // Refresh is refused while the store reports running, or while any single item has
                // status downloading.
                ArrayList<DownloadItem> arrayList = (ArrayList<DownloadItem>) DownloadQueueStore.getAllItems(mainActivity);
                if (DownloadQueueStore.isRunning(mainActivity)) {
                    mainActivity.showToast(3, "ابتدا دانلودهای درحال انجام را متوقف کنید.");
                    return;
                }
                for (DownloadItem item5 : arrayList) {
                    if (item5 != null && "downloading".equals(item5.status)) {
                        mainActivity.showToast(3, "ابتدا دانلودهای درحال انجام را متوقف کنید.");
                        return;
                    }
                }
                // Link refresh is allowed once per hour.
                SharedPreferences prefs = mainActivity.getSharedPreferences("almas_downloader_prefs", 0);
                // A missing timestamp defaults to 0, which makes elapsed very large, so a
                // first-ever refresh passes the hourly check.
                long elapsed = System.currentTimeMillis() - prefs.getLong("last_link_refresh_at", 0);
                if (3600000 - elapsed > 0) {
                    // Remaining minutes are rounded up, because adding 59999 before dividing by
                    // 60000 acts as a ceiling: with elapsed 1,830,000 ms, 29.5 minutes remain and
                    // (3,659,999 - 1,830,000) / 60000 = 30. Math.max keeps the shown figure at
                    // least 1.
                    mainActivity.showToast(1, "بروزرسانی لینک‌ها هر یک ساعت یک‌بار امکان‌پذیر است. حدود " + Math.max(1, (3659999 - elapsed) / 60000) + " دقیقه دیگر دوباره تلاش کنید.");
                    return;
                }
                // Counts the items that canRefreshLink accepts; zero stops with an info toast,
                // otherwise the count goes to UiTask with id 3.
                int refreshableCount = 0;
                for (DownloadItem item6 : arrayList) {
                    if (MainActivity.canRefreshLink(item6)) {
                        refreshableCount++;
                    }
                }
                if (refreshableCount == 0) {
                    mainActivity.showToast(1, "آیتمی برای بروزرسانی لینک وجود ندارد.");
                    return;
                }
                mainActivity.showToast(1, "درحال بروزرسانی لینک‌ها ...");
                // The refresh work itself is handed to the activity's executor after the progress
                // toast.
                mainActivity.executor.execute(new UiTask(refreshableCount, 3, mainActivity));
                return;
            case 6:
                // Help dialog that closes on back or outside touch, with no title bar (feature 1
                // is Window.FEATURE_NO_TITLE).
                Dialog dialog2 = new Dialog(mainActivity);
                dialog2.setCancelable(true);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.requestWindowFeature(1);
                LinearLayout box = UiHelper.createDirectedLayout(mainActivity, 1, 1, View.TEXT_DIRECTION_RTL);
                box.setPadding(mainActivity.dp(16), mainActivity.dp(14), mainActivity.dp(16), mainActivity.dp(14));
                box.setBackground(MainActivity.roundedBackground(MainActivity.colorSurface, mainActivity.dp(10), MainActivity.colorBorder, mainActivity.dp(1)));
                Typeface normalTf = mainActivity.boldTypeface;
                TextView title = mainActivity.createTextView("راهنمای دانلودر", 16, MainActivity.colorTextPrimary, normalTf);
                box.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
                // Help sections sit in a ScrollView so long text scrolls inside a fixed-height
                // area.
                ScrollView scrollView = new ScrollView(mainActivity);
                scrollView.setFillViewport(false);
                scrollView.setOverScrollMode(1);
                LinearLayout content = new LinearLayout(mainActivity);
                content.setOrientation(1);
                // Layout direction 1 is RTL, matching the right-to-left text direction of the
                // outer box.
                content.setLayoutDirection(1);
                content.setTextDirection(View.TEXT_DIRECTION_RTL);
                mainActivity.addHelpSection(content, "چرا زیرنویس‌ها و ویدئوها جدا هستند؟", "در ویدیوکده، فایل‌های ویدئویی و فایل‌های زیرنویس به‌صورت جداگانه قرار داده شده‌اند و به شکل دو آیتم جدا به دانلودر افزوده می‌شوند. با این حال، پس از دانلود هر دو فایل، می‌توانید از بخش «دانلود شده‌ها» فایل ویدئویی را همراه با زیرنویس پخش کنید.\n\nشما فیلم یا سریال را همراه با زیرنویس خواهید دید؛ البته امکان خاموش کردن یا تعویض زیرنویس نیز در اختیار شماست. دلیل جدا بودن فایل‌ها این است که در آینده بتوانیم زیرنویس‌های مختلف، از مترجم‌ها و زبان‌های گوناگون، در اختیار شما قرار دهیم؛ بدون اینکه لازم باشد فایل ویدئویی حجیم را دوباره دانلود کنید.\n\nهمچنین برای فیلم‌ها و سریال‌های جدید، گاهی آماده شدن زیرنویس فارسی چند ساعت زمان می‌برد. در این حالت می‌توانید ابتدا فایل ویدئویی را دانلود کنید و هر زمان که زیرنویس آماده شد، فقط زیرنویس را دانلود کنید. زیرنویس به‌صورت خودکار کنار فایل ویدئویی قرار می‌گیرد و هنگام پخش با پخش‌کننده داخلی ویدیوکده، VLC یا MX Player بدون تنظیمات سخت یا جست‌وجوی دستی قابل استفاده خواهد بود.");
                mainActivity.addHelpSection(content, "دکمه بروزرسانی لینک‌ها برای چیست؟", "گاهی ممکن است به دلیل جابه‌جایی فایل‌ها یا مشکلات سرور، لینک‌ها دچار مشکل شوند و دانلودهای شما مدام خطا بدهند. در این مواقع از دکمه «بروزرسانی لینک‌ها» استفاده کنید.\n\nاگر پس از بروزرسانی همچنان مشکل باقی بود، یعنی مشکل هنوز توسط تیم مدیریت برطرف نشده است. کمی بعد دوباره از همین دکمه استفاده کنید. نیازی نیست آیتم‌ها را از لیست دانلود حذف کنید و دوباره به صف اضافه کنید.");
                mainActivity.addHelpSection(content, "توصیه‌ها", "توصیه ۱:\nحتما از پخش‌کننده‌های توصیه‌شده استفاده کنید: پخش‌کننده داخلی ویدیوکده، VLC یا MX Player. اگر هنگام پخش با پخش‌کننده داخلی ویدیوکده تصویر یا صدا پخش نمی‌شود، احتمالا دستگاه شما کدک لازم را ندارد و بهتر است از پخش‌کننده‌های جانبی مثل VLC یا MX Player استفاده کنید.\n\nتوصیه ۲:\nبرای پخش فیلم‌ها و سریال‌ها از گالری یا فایل‌منیجر دستگاه استفاده نکنید. بهترین روش این است که از بخش «دانلود شده‌ها» در قسمت دانلود ویدیوکده فایل‌ها را پخش کنید.");
                scrollView.addView(content, new FrameLayout.LayoutParams(-1, -2));
                // The scroll area is 62% of the screen height but never below 280dp; on a
                // 2000-pixel-tall screen that gives 1240 pixels.
                int contentHeight = Math.max(mainActivity.dp(280), (int) (((float) mainActivity.getResources().getDisplayMetrics().heightPixels) * 0.62f));
                box.addView(scrollView, MainActivity.marginParams(-1, contentHeight, mainActivity.dp(12)));
                Button ok = mainActivity.createPrimaryButton();
                ok.setText("متوجه شدم");
                // The acknowledgement button only dismisses the dialog, through
                // DialogDismissListener2 id 15.
                ok.setOnClickListener(new DialogDismissListener2(dialog2, 15));
                box.addView(ok, MainActivity.marginParams(-1, mainActivity.dp(42), mainActivity.dp(12)));
                dialog2.setContentView(box);
                Window window = dialog2.getWindow();
                if (window != null) {
                    // A transparent window background lets the rounded box show without the
                    // default dialog frame.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                mainActivity.showDialog(dialog2, mainActivity.dp(48));
                return;
            case 7:
                // Each setting is read from the same preferences file and clamped: concurrency to
                // 1 to 3 and connections per file to 1 to 4, both defaulting to 2. A stored 5
                // therefore shows as 3 and 4 respectively, and a stored 0 shows as 1. One-element
                // arrays let the value fields, the checkbox and the save button share a single
                // mutable value each.
                final int[] concurrency = new int[]{Math.max(1, Math.min(3, mainActivity.getSharedPreferences("almas_downloader_prefs", 0).getInt("max_concurrent_downloads", 2)))};
                final int[] segments = new int[]{Math.max(1, Math.min(4, mainActivity.getSharedPreferences("almas_downloader_prefs", 0).getInt("connections_per_file_v310", 2)))};
                // Logging defaults to enabled when no value is stored.
                final boolean[] logEnabled = new boolean[]{mainActivity.getSharedPreferences("almas_downloader_prefs", 0).getBoolean("downloader_log_enabled", true)};
                Dialog dialog3 = mainActivity.createMessageDialog("تنظیمات دانلودر", "این تنظیمات روی شروع یا ادامه دانلودهای بعدی اعمال می‌شود.");
                LinearLayout box3 = (LinearLayout) dialog3.findViewById(R.id.dialogActions);
                // Without the actions container the settings dialog is never shown.
                if (box3 != null) {
                    box3.addView(mainActivity.createSettingHeader("تعداد دانلود همزمان", "حداکثر تعداد فایل‌هایی که همزمان از صف دانلود می‌شوند. مقدار مجاز: ۱ تا ۳."), MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                    TextView concurrentValue = mainActivity.createValueField(String.valueOf(concurrency[0]), true);
                    // DownloadCountClickListener gets the shared array and the field that displays
                    // it; mode 0 is used for concurrency and mode 1 for connections.
                    concurrentValue.setOnClickListener(new DownloadCountClickListener(mainActivity, concurrency, concurrentValue, 0));
                    box3.addView(concurrentValue, MainActivity.marginParams(-1, mainActivity.dp(46), mainActivity.dp(6)));
                    box3.addView(mainActivity.createSettingHeader("تعداد اتصال برای هر فایل", "برای بهبود سرعت دانلود، هر فایل بصورت چندبخشی دانلود میشود."), MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                    TextView segmentValue = mainActivity.createValueField(String.valueOf(segments[0]), true);
                    segmentValue.setOnClickListener(new DownloadCountClickListener(mainActivity, segments, segmentValue, 1));
                    box3.addView(segmentValue, MainActivity.marginParams(-1, mainActivity.dp(46), mainActivity.dp(6)));
                    CheckBox logEnabledCheckBox = new CheckBox(mainActivity);
                    logEnabledCheckBox.setText("فعال بودن لاگ دانلودر");
                    logEnabledCheckBox.setTextColor(MainActivity.colorTextPrimary);
                    logEnabledCheckBox.setTextSize(12f);
                    logEnabledCheckBox.setTypeface(mainActivity.boldTypeface);
                    logEnabledCheckBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    logEnabledCheckBox.setButtonTintList(ColorStateList.valueOf(MainActivity.colorAccent));
                    logEnabledCheckBox.setChecked(logEnabled[0]);
                    // CheckChangeHandler receives the same logEnabled array that the save button's
                    // listener gets.
                    logEnabledCheckBox.setOnCheckedChangeListener(new CheckChangeHandler(1, logEnabled));
                    box3.addView(logEnabledCheckBox, MainActivity.marginParams(-1, mainActivity.dp(42), mainActivity.dp(12)));
                    Typeface normalTf2 = mainActivity.regularTypeface;
                    TextView logHint = mainActivity.createTextView("درصورتی که مشکلی در دانلود داشته باشید و دانلودهایتان با خطا مواجه شود یا اپلیکیشن بسته شود و ... می‌توانید با ارائه لاگ به تیم پشتیبانی به حل مشکل کمک کنید.", 11, MainActivity.colorTextSecondary, normalTf2);
                    logHint.setGravity(Gravity.RIGHT);
                    logHint.setLineSpacing((float) mainActivity.dp(3), 1.0f);
                    box3.addView(logHint, MainActivity.marginParams(-1, -2, mainActivity.dp(4)));
                    ViewGroup logActions = UiHelper.createLayout(mainActivity, 0, 1);
                    Button shareLog = mainActivity.createSecondaryButton();
                    shareLog.setText("اشتراک‌گذاری لاگ");
                    // The share and clear log buttons hand off to ActionClickListener2 actions 4
                    // and 5.
                    shareLog.setOnClickListener(new ActionClickListener2(mainActivity, 4));
                    logActions.addView(shareLog, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                    Button clearLog = mainActivity.createSecondaryButton();
                    clearLog.setText("پاک کردن لاگ");
                    clearLog.setTextColor(Color.rgb(248, 113, 113));
                    clearLog.setOnClickListener(new ActionClickListener2(mainActivity, 5));
                    LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
                    clearParams.rightMargin = mainActivity.dp(8);
                    logActions.addView(clearLog, clearParams);
                    box3.addView(logActions, MainActivity.marginParams(-1, -2, mainActivity.dp(10)));
                    ViewGroup dialogButtons = UiHelper.createLayout(mainActivity, 0, 1);
                    Button negative = mainActivity.createPrimaryButton();
                    negative.setText("ذخیره تنظیمات");
                    // Save receives all three shared arrays and the dialog through
                    // ActionClickListener id 2; cancel only dismisses, through
                    // DialogDismissListener2 id 16.
                    negative.setOnClickListener(new ActionClickListener(mainActivity, concurrency, segments, logEnabled, dialog3, 2));
                    dialogButtons.addView(negative, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                    Button positive = mainActivity.createSecondaryButton();
                    positive.setText("انصراف");
                    positive.setOnClickListener(new DialogDismissListener2(dialog3, 16));
                    LinearLayout.LayoutParams posLp = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
                    posLp.rightMargin = mainActivity.dp(8);
                    dialogButtons.addView(positive, posLp);
                    box3.addView(dialogButtons, MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                    mainActivity.showDialog(dialog3, mainActivity.dp(48));
                    return;
                }
                return;
            case 8:
                // pickerSelected holds year, month and day, seeded from the activity's transaction
                // date; the month is 1-based because it indexes persianMonthNames at month minus
                // 1.
                final int[] pickerSelected = new int[3];
                Dialog dialog4 = new Dialog(mainActivity);
                dialog4.requestWindowFeature(1);
                LinearLayout box4 = mainActivity.createSheetLayout("انتخاب تاریخ تراکنش");
                // Uses the Persian calendar; field 1 is Calendar.YEAR, so minYear is the current
                // Persian year.
                Calendar pickerCalendar = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
                int minYear = pickerCalendar.get(1);
                // The year picker's upper bound is one past the later of the current year and the
                // stored transaction year; current 1403 with stored 1402 gives 1404.
                final int maxYear = Math.max(minYear, mainActivity.transactionYear) + 1;
                pickerSelected[0] = mainActivity.transactionYear;
                pickerSelected[1] = mainActivity.transactionMonth;
                pickerSelected[2] = mainActivity.transactionDay;
                LinearLayout pickerRow = new LinearLayout(mainActivity);
                pickerRow.setLayoutDirection(1);
                TextView monthButton = mainActivity.createPickerButton(MainActivity.persianMonthNames[pickerSelected[1] - 1]);
                final TextView yearButton = mainActivity.createPickerButton(MainActivity.toPersianDigits(pickerSelected[0]));
                pickerRow.addView(mainActivity.wrapWithLabel(monthButton, "ماه"), mainActivity.weightParams());
                pickerRow.addView(mainActivity.wrapWithLabel(yearButton, "سال"), mainActivity.weightParams());
                box4.addView(pickerRow, MainActivity.marginParams(-1, -2, mainActivity.dp(12)));
                LinearLayout calendarBox = mainActivity.createCard();
                calendarBox.setPadding(0, 0, 0, 0);
                box4.addView(calendarBox, MainActivity.marginParams(-1, -2, mainActivity.dp(8)));
                // The builder, the month listener and the year listener all share pickerSelected,
                // and the builder draws into calendarBox; run() is invoked once here, before the
                // dialog is shown.
                CalendarGridBuilder calendarGridBuilder = new CalendarGridBuilder(mainActivity, pickerCalendar, pickerSelected, calendarBox);
                monthButton.setOnClickListener(new MainClickListener(mainActivity, pickerSelected, monthButton, calendarGridBuilder, 3));
                yearButton.setOnClickListener(new YearPickerClickListener(mainActivity, pickerSelected, maxYear, yearButton, calendarGridBuilder));
                calendarGridBuilder.run();
                // The confirm button hands pickerSelected and the dialog to ActionRunnable id 10.
                mainActivity.addConfirmButton(box4, "تأیید تاریخ", new ActionRunnable(mainActivity, pickerSelected, dialog4, 10));
                UiHelper.showDialog(dialog4, box4, mainActivity, 32, dialog4);
                return;
            case 9:
                mainActivity.openDownloads();
                return;
            case 10:
                mainActivity.goBack();
                return;
            case 11:
                mainActivity.retryLoad();
                return;
            case 12:
                mainActivity.loadHome("home_data_error", false);
                return;
            case 13:
                // Notifications need a session with an access token; without one, a toast explains
                // this and nothing else happens.
                if (mainActivity.session == null || !mainActivity.session.hasAccessToken()) {
                    mainActivity.showToast(3, "برای مشاهده اعلان‌ها باید وارد حساب کاربری شوید.");
                    return;
                }
                // The navigation state is pushed and a loading view shown even when a fetch is
                // already in progress.
                mainActivity.pushNavigationState();
                mainActivity.setMainContent(mainActivity.createLoadingView("درحال دریافت اعلان‌ها ...", true, false));
                // The notificationsLoading flag keeps a second tap from starting a parallel fetch;
                // notificationsLoaded is reset to false before the task is queued.
                if (!mainActivity.notificationsLoading) {
                    mainActivity.notificationsLoading = true;
                    mainActivity.notificationsLoaded = false;
                    mainActivity.executor.execute(new UserActionTask2(1, 2, mainActivity, false));
                    return;
                }
                return;
            case 14:
                // When checkAccess returns false, nothing else happens here.
                if (mainActivity.checkAccess("account", "member_account")) {
                    mainActivity.showAccountLoading();
                    mainActivity.executor.execute(new MainActivityTask4(mainActivity, 21));
                    return;
                }
                return;
            case 15:
                // State is pushed only when arriving from another page, so repeated taps on
                // categories do not stack back entries.
                if (!"categories".equals(mainActivity.currentPage)) {
                    mainActivity.pushNavigationState();
                }
                // Renders the result of copyCategories on the cached data, or an empty category
                // set when nothing is cached.
                mainActivity.renderCategories(mainActivity.categoriesData == null ? MainActivity.emptyCategories(0) : MainActivity.copyCategories(mainActivity.categoriesData));
                // If the selected category has no items yet, page 1 of that category is requested.
                if (MainActivity.categoryItems(mainActivity.selectedCategory, mainActivity.categoriesData).length() == 0) {
                    mainActivity.loadCategoryPage(mainActivity.selectedCategory, 1, false);
                }
                // Marks bottom tab 0 as selected after the page is shown.
                mainActivity.selectBottomTab(0);
                return;
            case 16:
                mainActivity.openSearch("");
                return;
            case 17:
                mainActivity.goBack();
                return;
            case 18:
                mainActivity.openFavorites();
                return;
            case 19:
                mainActivity.openWatchHistory(true);
                return;
            case 20:
                mainActivity.openWatchlist(true);
                return;
            case 21:
                mainActivity.openSubscriptions(true);
                return;
            // Ids 22 and 23 only close the drawer.
            case 22:
                mainActivity.closeDrawer();
                // Drawer entries close the drawer before opening their page.
                return;
            case 23:
                mainActivity.closeDrawer();
                return;
            case 24:
                mainActivity.closeDrawer();
                mainActivity.openAbout();
                return;
            case 25:
                mainActivity.closeDrawer();
                mainActivity.openSettings(true);
                return;
            case 26:
                mainActivity.closeDrawer();
                mainActivity.openSupport(mainActivity.supportInfo, true);
                return;
            case 27:
                mainActivity.closeDrawer();
                mainActivity.openTransactions(true);
                return;
            case 28:
                mainActivity.closeDrawer();
                mainActivity.loadHome("", true);
                return;
            // Any id not listed above, including negative ones and those above 28, closes the
            // drawer and opens the profile.
            default:
                mainActivity.closeDrawer();
                mainActivity.openProfile(true);
                return;
        }
    }
}
