/*
 * Routes a click to one of many MainActivity actions according to an integer fixed at
 * construction. Most branches make a single activity call, such as opening a list, search,
 * notifications, tickets, settings or a profile page. Others build a dialog on the spot and wire
 * its buttons to other listeners (MainDialogClickListener, DialogDismissListener2,
 * DialogActionListener, SettingsChangeListener), which carry the follow-up work. The listener
 * holds only the activity and the id, so one instance can be clicked many times, and each click
 * builds fresh dialogs. Any id outside 0 to 28 falls into the file-deletion branch.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

import app.ui.UiHelper;

public final class ActionClickListener6 implements View.OnClickListener {
    /**
     * Chooses the switch branch: 0 to 28 have explicit cases, and every other value reaches the
     * default selected-files handling.
     */
    public final int actionId;
    public final MainActivity activity;

    public ActionClickListener6(MainActivity act, int actType) {
        this.actionId = actType;
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is never read; the behaviour depends only on actionId and the
        // activity's current state.
        MainActivity activity = this.activity;
        switch (this.actionId) {
            case 0:
                // This two-option sort sheet is paired with SettingsChangeListener code 1, while
                // case 9 offers three options including a default and uses code 0, so the two
                // sheets feed different settings.
                activity.showChoiceSheet("مرتب‌سازی",
                        new String[]{"آخرین بروزرسانی در نمونه‌فیلم", "نمره IMDb"},
                        false, new SettingsChangeListener(activity, 1));
                return;
            case 1:
                activity.openFilterPage(false);
                return;
            case 2:
                // Cases 2 to 6 share openUserList, which takes a title, a list kind ("saved",
                // "liked" or "history") and a content type ("movie", "tvshow" or "all").
                activity.openUserList("فیلم‌های نشان‌شده من", "saved", "movie");
                return;
            case 3:
                activity.openUserList("سریال‌های نشان‌شده من", "saved", "tvshow");
                return;
            case 4:
                activity.openUserList("فیلم‌های لایک‌شده من", "liked", "movie");
                return;
            case 5:
                activity.openUserList("سریال‌های لایک‌شده من", "liked", "tvshow");
                return;
            case 6:
                activity.openUserList("بازدیدهای اخیر من", "history", "all");
                return;
            case 7:
                activity.openSearchPage(false);
                return;
            case 8:
                {
                    Dialog logoutDialog = new Dialog(activity);
                    // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before the
                    // dialog gets its content.
                    logoutDialog.requestWindowFeature(1);
                    LinearLayout logoutPanel = activity.createDialogPanel("خروج از حساب کاربری");
                    Typeface regularFont = activity.regularFont;
                    TextView logoutWarning = activity.createLabel(
                            "آیا از خروج از حساب کاربری مطمئن هستید؟ پس از خروج، برای استفاده دوباره از امکانات اپلیکیشن باید مجدداً وارد شوید.",
                            13, MainActivity.textColor, regularFont);
                    // Gravity 5 right-aligns the right-to-left warning text.
                    logoutWarning.setGravity(5);
                    logoutWarning.setLineSpacing(activity.dp(3), 1.1f);
                    logoutPanel.addView(logoutWarning, MainActivity.marginParams(-1, -2, activity.dp(10)));
                    LinearLayout logoutActions = UiHelper.createLayout(activity, 0, 1);
                    Button resumeButton = activity.createPrimaryButton();
                    resumeButton.setText("خروج از حساب");
                    // The confirm button hands both activity and dialog to MainDialogClickListener
                    // with code 1, while cancel only needs the dialog and uses
                    // DialogDismissListener2 with code 2.
                    resumeButton.setOnClickListener(new MainDialogClickListener(activity, logoutDialog, 1));
                    logoutActions.addView(resumeButton, activity.buttonRowParams());
                    Button cancelButton = activity.createSecondaryButton();
                    cancelButton.setText("انصراف");
                    cancelButton.setOnClickListener(new DialogDismissListener2(logoutDialog, 2));
                    logoutActions.addView(cancelButton, activity.buttonRowParams());
                    // The button row gets a fixed 44dp height so both buttons line up at the same
                    // size.
                    logoutPanel.addView(logoutActions, MainActivity.marginParams(-1, activity.dp(44), activity.dp(14)));
                    UiHelper.showDialog(logoutDialog, logoutPanel, activity, 48, logoutDialog);
                    return;
                }
            case 9:
                activity.showChoiceSheet("مرتب‌سازی",
                        new String[]{"پیش‌فرض", "آخرین بروزرسانی در نمونه‌فیلم", "نمره IMDb"},
                        false, new SettingsChangeListener(activity, 0));
                return;
            case 10:
                activity.openScreen(null, MainActivity.routeFor(activity.currentRoute));
                return;
            case 11:
                activity.openSection(6);
                return;
            case 12:
                activity.loadAccountPage(true, true);
                return;
            case 13:
                activity.showLoginPage(5);
                return;
            case 14:
                activity.openNotifications("new", false);
                return;
            case 15:
                activity.openNotifications("history", false);
                return;
            case 16:
                {
                    View overlay = activity.overlayView;
                    // Acts only when both overlay views exist and no show is already in progress;
                    // overlayShowing stops a second click from restarting the setup.
                    if (overlay != null && activity.overlayContent != null && !activity.overlayShowing) {
                        // An overlay that is already visible is just raised above its siblings,
                        // without resetting padding or alpha.
                        if (overlay.getVisibility() == View.VISIBLE) {
                            activity.overlayView.bringToFront();
                        } else {
                            View content = activity.overlayContent;
                            if (content != null) {
                                // keep the content clear of the status and navigation bars
                                int left = activity.dp(14);
                                // For example, at density 3 with a 72px status bar, the top
                                // padding is 66 + 72 = 138px.
                                int statusBar = activity.statusBarHeight();
                                int top = activity.dp(22) + statusBar;
                                int right = activity.dp(14);
                                int navigationBar = activity.navigationBarHeight();
                                content.setPadding(left, top, right, activity.dp(16) + navigationBar);
                            }
                            activity.hideKeyboard(activity.inputView);
                            // The flag is set before the view becomes visible, so clicks arriving
                            // during the transition see it and skip this branch.
                            activity.overlayShowing = true;
                            activity.overlayView.setVisibility(View.VISIBLE);
                            // The overlay is made visible at alpha 0, so it takes part in layout
                            // without being seen yet.
                            activity.overlayView.setAlpha(0.0f);
                            activity.overlayView.bringToFront();
                            // Posting defers MainActionRunnable code 5 until after the current UI
                            // work, once the new padding and visibility have been processed.
                            activity.overlayContent.post(new MainActionRunnable(activity, 5));
                        }
                    }
                    return;
                }
            case 17:
                {
                    // When ticket creation is disabled, a toast is shown instead and no dialog is
                    // built.
                    if (!activity.canCreateTicket()) {
                        activity.showToast(3, "قابلیت ثبت تیکت جدید توسط مدیریت غیرفعال شده است.");
                    } else {
                        JSONObject departments = null;
                        JSONObject supportConfig = activity.supportConfig;
                        if (supportConfig != null) {
                            departments = supportConfig.optJSONObject("departments");
                        }
                        // departmentKeys and departmentLabels are parallel lists, so index i of
                        // one always matches index i of the other; the selector and the submit
                        // handler rely on that.
                        ArrayList<String> departmentKeys = new ArrayList<>();
                        ArrayList<String> departmentLabels = new ArrayList<>();
                        if (departments != null) {
                            Iterator<String> keys = departments.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Null or blank keys are skipped for both lists together, which
                                // keeps the indices aligned.
                                if (key != null && !key.trim().isEmpty()) {
                                    departmentKeys.add(key);
                                    Object value = departments.opt(key);
                                    if (value instanceof JSONObject) {
                                        JSONObject department = (JSONObject) value;
                                        // An object entry shows labelOrName of its "label" and its
                                        // "name", with "name" falling back to the key. A plain
                                        // value such as the string "Sales" is shown through
                                        // String.valueOf.
                                        departmentLabels.add(MainActivity.labelOrName(department.optString("label", ""),
                                                department.optString("name", key)));
                                        continue;
                                    }
                                    departmentLabels.add(String.valueOf(value));
                                }
                            }
                        }
                        // With no usable department, a single "general" entry is added, so get(0)
                        // below always succeeds.
                        if (departmentKeys.isEmpty()) {
                            departmentKeys.add("general");
                            departmentLabels.add("پشتیبانی");
                        }
                        // A one-element array acts as a shared mutable index: MainClickListener
                        // updates it when the user picks a department, and DialogActionListener
                        // reads it on submit to look up the matching key.
                        int[] selectedDepartment = {0};
                        Dialog ticketDialog = UiHelper.createDialog(activity, 1);
                        LinearLayout ticketBody = UiHelper.createLayout(activity, 1, 1);
                        ticketBody.setPadding(activity.dp(18), activity.dp(16), activity.dp(18), activity.dp(16));
                        int radius = activity.dp(10);
                        int strokeWidth = activity.dp(1);
                        int panelColor = MainActivity.panelColor;
                        int strokeColor = MainActivity.strokeColor;
                        ticketBody.setBackground(MainActivity.roundedBackground(panelColor, radius, strokeColor, strokeWidth));
                        Typeface boldFont = activity.boldFont;
                        int textColor = MainActivity.textColor;
                        TextView header = activity.createLabel("ثبت تیکت جدید", 17, textColor, boldFont);
                        ticketBody.addView(header, UiHelper.createTextLayoutParams(header, 5, -1, -2));
                        // The selector starts on the first label, followed by a down-arrow marker.
                        TextView selector = activity.createLabel(departmentLabels.get(0) + "  \u25bc", 14, textColor, activity.boldFont);
                        // The value returned by styleTextView becomes the left padding; the right
                        // padding is a fixed 12dp.
                        selector.setPadding(UiHelper.styleTextView(selector, 21, true, activity, 12), 0, activity.dp(12), 0);
                        selector.setBackground(MainActivity.roundedBackground(Color.rgb(11, 18, 32), activity.dp(8), strokeColor, activity.dp(1)));
                        // The listener gets the labels, the shared index and the selector view, so
                        // it can change the selection and redraw the selector text.
                        selector.setOnClickListener(new MainClickListener(activity, departmentLabels, selectedDepartment, selector, 4));
                        ticketBody.addView(activity.wrapField(activity.dp(48), selector, "واحد پشتیبانی"),
                                MainActivity.marginParams(-1, -2, activity.dp(12)));
                        EditText subjectField = activity.createInput(1, "موضوع تیکت");
                        // Layout direction 1 and text direction 4 set the subject field to
                        // right-to-left, and gravity 21 aligns it right and centres it vertically.
                        subjectField.setLayoutDirection(1);
                        subjectField.setTextDirection(4);
                        subjectField.setGravity(21);
                        ticketBody.addView(activity.wrapField(activity.dp(48), subjectField, "موضوع"),
                                MainActivity.marginParams(-1, -2, activity.dp(10)));
                        // Input type 131073 is plain text with the multi-line flag; together with
                        // setSingleLine(false) it lets the body grow from 4 to 7 lines.
                        EditText bodyEdit = activity.createInput(131073, "متن پیام خود را بنویسید ...");
                        bodyEdit.setSingleLine(false);
                        bodyEdit.setMinLines(4);
                        bodyEdit.setMaxLines(7);
                        bodyEdit.setLayoutDirection(1);
                        bodyEdit.setTextDirection(4);
                        // Gravity 53 anchors multi-line text to the top right, rather than
                        // centring it vertically as the subject field does.
                        bodyEdit.setGravity(53);
                        ticketBody.addView(activity.wrapField(activity.dp(112), bodyEdit, "متن پیام"),
                                MainActivity.marginParams(-1, -2, activity.dp(10)));
                        Button submitButton = activity.createPrimaryButton();
                        submitButton.setText("ثبت تیکت");
                        // The submit handler receives the key list rather than the labels, so the
                        // department is sent by its key from supportConfig, or "general" when none
                        // was found.
                        submitButton.setOnClickListener(new DialogActionListener(activity, ticketDialog, submitButton,
                                departmentKeys, selectedDepartment, subjectField, bodyEdit));
                        ticketBody.addView(submitButton, MainActivity.marginParams(-1, activity.dp(46), activity.dp(16)));
                        UiHelper.showDialog(ticketDialog, ticketBody, activity, 34, ticketDialog);
                    }
                    return;
                }
            case 18:
                activity.openTickets();
                return;
            case 19:
                activity.openTickets();
                return;
            case 20:
                activity.openSettings();
                return;
            case 21:
                {
                    JSONObject settings = null;
                    JSONObject accountData = activity.accountData;
                    if (accountData != null) {
                        settings = accountData.optJSONObject("settings");
                    }
                    Dialog settingsDialog = UiHelper.createDialog(activity, 1);
                    LinearLayout instructions5 = UiHelper.createLayout(activity, 1, 1);
                    instructions5.setPadding(activity.dp(18), activity.dp(16), activity.dp(18), activity.dp(16));
                    int radius = activity.dp(10);
                    int strokeWidth = activity.dp(1);
                    instructions5.setBackground(MainActivity.roundedBackground(MainActivity.panelColor, radius, MainActivity.strokeColor, strokeWidth));
                    Typeface boldFont = activity.boldFont;
                    TextView title = activity.createLabel("تنظیمات دریافت پیام", 16, MainActivity.textColor, boldFont);
                    instructions5.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
                    Typeface regularFont = activity.regularFont;
                    TextView summaryTextView = activity.createLabel("مشخص کنید چه کسانی بتوانند برای شما پیام خصوصی ارسال کنند.",
                            12, MainActivity.mutedTextColor, regularFont);
                    summaryTextView.setGravity(5);
                    instructions5.addView(summaryTextView, MainActivity.marginParams(-1, -2, activity.dp(8)));
                    String receiveMode;
                    // The mode falls back to "all" when there is no account data, no settings
                    // object or no "receive_mode" key.
                    if (settings == null) {
                        receiveMode = "all";
                    } else {
                        receiveMode = settings.optString("receive_mode", "all");
                    }
                    // Each option receives the current mode, so it can compare it with its own
                    // value ("all", "started" or "none") and mark itself as the one in effect.
                    instructions5.addView(activity.createReceiveModeOption(settingsDialog, "همه کاربران", "all", receiveMode),
                            MainActivity.marginParams(-1, activity.dp(42), activity.dp(14)));
                    instructions5.addView(activity.createReceiveModeOption(settingsDialog,
                            "فقط گفتگوهایی که خودم شروع کرده‌ام", "started", receiveMode),
                            MainActivity.marginParams(-1, activity.dp(42), activity.dp(8)));
                    instructions5.addView(activity.createReceiveModeOption(settingsDialog, "خاموش", "none", receiveMode),
                            MainActivity.marginParams(-1, activity.dp(42), activity.dp(8)));
                    settingsDialog.setContentView(instructions5);
                    Window window = settingsDialog.getWindow();
                    if (window != null) {
                        // A transparent window background lets the rounded panel background show
                        // without the default dialog frame.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    settingsDialog.show();
                    Window shownWindow = settingsDialog.getWindow();
                    if (shownWindow != null) {
                        shownWindow.setBackgroundDrawable(new ColorDrawable(0));
                        // The window size is set after show(), once the window is attached. The
                        // width is the smaller of the screen minus 32dp and 380dp: on a 1080px
                        // screen at density 3, that is min(984, 1140) = 984px.
                        shownWindow.setLayout(Math.min(activity.getResources().getDisplayMetrics().widthPixels - activity.dp(32),
                                activity.dp(380)), -2);
                    }
                    return;
                }
            case 22:
                activity.openProfile();
                return;
            case 23:
                activity.openSubscription();
                return;
            case 24:
                activity.openInvite();
                return;
            case 25:
                // Clicks are ignored while the activity is loading.
                if (!activity.loading) {
                    if (activity.loggedIn) {
                        // The pending section is recorded before the account page reload starts,
                        // so the reload can see it.
                        activity.pendingSection = 6;
                        activity.loadAccountPage(true, true);
                    } else {
                        // Users who are not logged in go to the login page with code 4 instead.
                        activity.showLoginPage(4);
                    }
                }
                return;
            case 26:
                activity.openTab(6);
                return;
            case 27:
                activity.openSettings();
                return;
            case 28:
                activity.onBackPressed();
                return;
            default:
                {
                    HashSet selectedFiles = activity.selectedFiles;
                    // With a non-empty selection, a delete confirmation is shown; with an empty
                    // one, control drops to the files screen below.
                    if (!selectedFiles.isEmpty()) {
                        boolean hasDirectory = false;
                        Iterator historyItems = selectedFiles.iterator();
                        // The scan stops at the first directory it finds, because one is enough to
                        // choose the stronger warning that folder contents will also be removed.
                        while (historyItems.hasNext()) {
                            String path = (String) historyItems.next();
                            if (path != null && new File(path).isDirectory()) {
                                hasDirectory = true;
                                break;
                            }
                        }
                        String message;
                        if (hasDirectory) {
                            message = "آیا از حذف آیتم‌های انتخاب‌شده مطمئن هستید؟ اگر پوشه انتخاب شده باشد، خود پوشه و تمام فایل‌های داخل آن حذف می‌شود.";
                        } else {
                            message = "آیا از حذف فایل‌های انتخاب‌شده مطمئن هستید؟";
                        }
                        Dialog deleteDialog = activity.createConfirmDialog("حذف فایل‌ها", message);
                        LinearLayout bottomNav = deleteDialog.findViewById(2131165233);
                        // If the confirm dialog has no view with this id, the method returns and
                        // no dialog is shown.
                        if (bottomNav == null) {
                            return;
                        }
                        LinearLayout headerRow = UiHelper.createLayout(activity, 0, 1);
                        Button sendButton = activity.createSecondaryButton();
                        sendButton.setText("حذف فایل‌ها");
                        // The delete button keeps the secondary style but gets red text to mark
                        // the destructive action.
                        sendButton.setTextColor(Color.rgb(248, 113, 113));
                        // Deletion runs through MainDialogClickListener with code 4, and cancel
                        // dismisses through DialogDismissListener2 with code 14.
                        sendButton.setOnClickListener(new MainDialogClickListener(activity, deleteDialog, 4));
                        headerRow.addView(sendButton, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f));
                        Button cancelButton = activity.createSecondaryButton();
                        cancelButton.setText("انصراف");
                        cancelButton.setOnClickListener(new DialogDismissListener2(deleteDialog, 14));
                        // Both buttons take weight 1 with zero width, so they split the row
                        // equally; the cancel button also gets an 8dp right margin as a gap.
                        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f);
                        cancelParams.rightMargin = activity.dp(8);
                        headerRow.addView(cancelButton, cancelParams);
                        bottomNav.addView(headerRow, MainActivity.marginParams(-1, -2, activity.dp(12)));
                        activity.showDialog(deleteDialog, activity.dp(48));
                        return;
                    }
                    // With nothing selected, the selection state is reset before the files route
                    // opens.
                    activity.clearSelection();
                    activity.openScreen(null, MainActivity.routeFor("files"));
                    return;
                }
        }
    }
}
