/*
 * Dispatches a single click to one action, chosen by the actionId fixed when the listener is
 * built, using the captured JSON target and the MainActivity that owns the screens, the executor
 * and the session. Many ids hand the target straight to a MainActivity navigation method. The
 * others first check fields such as id, social flags or feature switches, and then queue a
 * background task on mainActivity.executor, build a confirmation dialog, or open a choice dialog
 * whose callback gets the parsed data. Any id from 29 upward, or a negative one, falls through to
 * openTarget.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.UserProfile;
import app.config.AppConfig;
import app.ui.UiHelper;
import app.api2.SessionStore;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick, so one listener instance performs one kind of action.
     */
    public final int actionId;
    public final MainActivity activity;
    /**
     * The item the click acts on. Branches such as 1, 2, 3, 7, 9 and 13 call methods on it
     * directly, so a null target fails there. Only branch 8 replaces null with an empty object.
     */
    public final JSONObject target;

    public ActionClickListener3(MainActivity activity, JSONObject target, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String creatorName;
        MainActivity mainActivity = this.activity;
        JSONObject target = this.target;
        // Empty fallback for the creator name in branch 9, used when the list has no creator
        // object.
        String str = "";
        switch (this.actionId) {
            case 0:
                // An empty list of previews ends the click with nothing shown.
                ArrayList choices = BufferParser.parsePreviews(target);
                if (!choices.isEmpty()) {
                    // With exactly one preview the picker is skipped and that preview opens
                    // directly.
                    if (choices.size() == 1) {
                        mainActivity.openPreview(BufferParser.buildPreview((Choice) choices.get(0), MainActivity.previewContext(target)));
                        return;
                    }
                    String[] labels = new String[choices.size()];
                    for (int i = 0; i < choices.size(); i++) {
                        labels[i] = ((Choice) choices.get(i)).label;
                    }
                    // The labels follow the list order, and HistoryCallback receives the same list
                    // and target, so a position picked in the dialog lines up with the Choice at
                    // that index.
                    mainActivity.showChoiceDialog("انتخاب پیش‌نمایش", labels, false, -1, new HistoryCallback(mainActivity, choices, target, 0), false, true, null);
                    return;
                }
                return;
            case 1:
                JSONObject user = MainActivity.extractUser(target);
                JSONObject social = target.optJSONObject("social");
                // Needs both a social block and a user id of at least 1. Otherwise the click does
                // nothing and shows no message.
                if (social != null && user.optInt("id", 0) >= 1) {
                    // Asks for the opposite of the current state. A missing is_following counts as
                    // false, so the task is asked to follow.
                    boolean follow = !social.optBoolean("is_following", false);
                    mainActivity.executor.execute(new UserActionTask2(user.optInt("id", 0), 1, mainActivity, follow));
                    return;
                }
                return;
            case 2:
                if (!mainActivity.isMessagingEnabled()) {
                    mainActivity.showMessage(3, "قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است.");
                    return;
                }
                JSONObject user2 = MainActivity.extractUser(target);
                JSONObject social2 = target.optJSONObject("social");
                // With no social block at all the chat is allowed. When the block is present,
                // can_message must be true, and a missing flag counts as false and blocks the
                // chat.
                if (social2 == null || social2.optBoolean("can_message", false)) {
                    int userId = user2.optInt("id", 0);
                    String username = user2.optString("username", "");
                    // Either identifier is enough. For example, id 0 with username "ana" still
                    // opens the chat, and only id 0 with an empty username is rejected.
                    if (userId < 1 && username.isEmpty()) {
                        mainActivity.showMessage(3, "کاربر معتبر نیست.");
                        return;
                    } else {
                        mainActivity.showMessage(1, "درحال باز کردن گفتگو ...");
                        mainActivity.executor.execute(new ActivityActionTask(mainActivity, userId, username, 3));
                        return;
                    }
                }
                mainActivity.showMessage(3, "امکان ارسال پیام به این کاربر وجود ندارد.");
                return;
            case 3:
                JSONObject user3 = MainActivity.extractUser(target);
                JSONObject social3 = target.optJSONObject("social");
                if (social3 != null && user3.optInt("id", 0) >= 1) {
                    // Unlike the follow branch, the current blocked flag is passed as is rather
                    // than inverted, and the whole user object goes to the task as well.
                    boolean blocked = social3.optBoolean("blocked_by_me", false);
                    mainActivity.executor.execute(new ToggleActionTask(user3.optInt("id", 0), 2, mainActivity, user3, blocked));
                    return;
                }
                return;
            case 4:
                mainActivity.openTitle(target, false);
                return;
            case 5:
                mainActivity.openProfile(target);
                return;
            case 6:
                mainActivity.openComments(target);
                return;
            case 7:
                if (target.optInt("id", 0) >= 1) {
                    // The current liked flag picks both the progress message and the value handed
                    // to the task.
                    boolean liked = target.optBoolean("is_liked", false);
                    mainActivity.showMessage(1, liked ? "درحال حذف لایک لیست ..." : "درحال لایک لیست ...");
                    mainActivity.executor.execute(new UserActionTask2(target.optInt("id", 0), 3, mainActivity, liked));
                    return;
                }
                return;
            case 8:
                // Reuse the loaded page when it already shows this list
                JSONObject listPage = mainActivity.currentListPage;
                // The ids are compared, so when neither list has an id both default to 0 and still
                // match. On a match the already loaded page, with its content, is shown again
                // instead of a bare wrapper.
                if (listPage != null && listPage.optJSONObject("list") != null && target != null && mainActivity.currentListPage.optJSONObject("list").optInt("id", 0) == target.optInt("id", 0)) {
                    listPage = mainActivity.currentListPage;
                } else {
                    // A fresh page holds only the target under "list". If put fails, the exception
                    // is ignored and an empty page is shown.
                    JSONObject newListPage = new JSONObject();
                    try {
                        // A null target becomes an empty object so that "list" still holds a JSON
                        // object.
                        if (target == null) {
                            target = new JSONObject();
                        }
                        newListPage.put("list", target);
                    } catch (Exception ignored) {
                    }
                    listPage = newListPage;
                }
                mainActivity.showListPage(listPage, true);
                return;
            case 9:
                if (target.optInt("id", 0) < 1) {
                    mainActivity.showMessage(1, "اطلاعات اشتراک‌گذاری موجود نیست.");
                    return;
                }
                String listTitle = MainActivity.orDefault(target.optString("title", ""), "لیست کاربر");
                JSONObject creator = target.optJSONObject("creator");
                // The creator name is the username if present, otherwise the first non-empty of
                // display_name and name, otherwise empty. orDefault below supplies a fixed label
                // for the empty case.
                String username2 = creator == null ? "" : creator.optString("username", "");
                if (username2.isEmpty()) {
                    JSONObject creator2 = target.optJSONObject("creator");
                    if (creator2 != null) {
                        creatorName = MainActivity.firstNonEmpty(creator2.optString("display_name", ""), creator2.optString("name", ""));
                    } else {
                        creatorName = str;
                    }
                } else {
                    creatorName = username2;
                }
                // The id is clamped with Math.max(0, …), although the check above already
                // guarantees it is at least 1.
                mainActivity.shareText("لیست « " + listTitle + " » از کاربر " + MainActivity.orDefault(creatorName, "کاربر نگارخانه") + " در اپلیکیشن نگارخانه :\n\n" + ("https://films.example/deeplink/list/" + Math.max(0, target.optInt("id", 0))));
                return;
            case 10:
                mainActivity.openTitle(target, true);
                return;
            case 11:
                mainActivity.openTarget(target);
                return;
            case 12:
                mainActivity.openPerson(target, true);
                return;
            case 13:
                // A missing id or an item already flagged is_reported ends the click silently,
                // with no dialog.
                if (target.optInt("id", 0) < 1 || target.optBoolean("is_reported", false)) {
                    return;
                }
                Dialog reportDialog = UiHelper.createDialog(mainActivity, 1);
                LinearLayout reportPanel = UiHelper.createLayout(mainActivity, 1, 1);
                reportPanel.setPadding(mainActivity.dp(18), mainActivity.dp(16), mainActivity.dp(18), mainActivity.dp(16));
                reportPanel.setBackground(MainActivity.roundedBackground(MainActivity.cardColor, mainActivity.dp(10), MainActivity.cardStrokeColor, mainActivity.dp(1)));
                TextView reportTitle = mainActivity.createTextView("ثبت گزارش پیام", 16, MainActivity.titleColor, mainActivity.boldTypeface);
                reportPanel.addView(reportTitle, UiHelper.createTextLayoutParams(reportTitle, 5, -1, -2));
                TextView reportText = mainActivity.createTextView("آیا از ثبت گزارش تخلف برای این پیام مطمئن هستید؟\nدرصورت ثبت گزارش بی‌مورد، ممکن است حساب کاربری شما با جریمه مواجه شود.\nدرصورت مشاهده توهین، تبلیغ، مطرح کردن مسائل سیاسی، مذهبی و ... می‌توانید کاربر مقابل را بلاک کنید و پیام حاوی تخلف را هم گزارش کنید تا مدیریت در مورد کاربر خاطی تصمیم‌گیری کند.", 13, MainActivity.bodyColor, mainActivity.regularTypeface);
                // Gravity 5 is Gravity.RIGHT, which aligns the right-to-left body text.
                reportText.setGravity(5);
                reportText.setLineSpacing(mainActivity.dp(2), 1.18f);
                reportPanel.addView(reportText, MainActivity.marginParams(-1, -2, mainActivity.dp(10)));
                ViewGroup reportButtons = UiHelper.createLayout(mainActivity, 0, 1);
                Button reportConfirmButton = mainActivity.createPrimaryButton();
                reportConfirmButton.setText("ثبت گزارش تخلف");
                // The confirm listener receives the dialog and the target, together with action
                // code 1.
                reportConfirmButton.setOnClickListener(new ConfirmActionListener(mainActivity, reportDialog, target, 1));
                reportButtons.addView(reportConfirmButton, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                Button reportCancelButton = mainActivity.createSecondaryButton();
                reportCancelButton.setText("انصراف");
                reportCancelButton.setOnClickListener(new DialogDismissListener2(reportDialog, 13));
                LinearLayout.LayoutParams reportCancelParams = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
                // The 8dp right margin separates the cancel button from the confirm button beside
                // it.
                reportCancelParams.rightMargin = mainActivity.dp(8);
                reportButtons.addView(reportCancelButton, reportCancelParams);
                reportPanel.addView(reportButtons, MainActivity.marginParams(-1, mainActivity.dp(42), mainActivity.dp(16)));
                reportDialog.setContentView(reportPanel);
                Window reportWindow = reportDialog.getWindow();
                if (reportWindow != null) {
                    // A transparent window background lets only the panel's rounded card drawable
                    // show.
                    reportWindow.setBackgroundDrawable(new ColorDrawable(0));
                }
                reportDialog.show();
                // Once the dialog is showing, the background is set again and the width is fixed
                // to min(screen width − 32dp, 390dp), with height -2 (WRAP_CONTENT). For example,
                // at density 2 a 720px screen gives min(656, 780) = 656px.
                Window reportSizedWindow = reportDialog.getWindow();
                if (reportSizedWindow != null) {
                    reportSizedWindow.setBackgroundDrawable(new ColorDrawable(0));
                    reportSizedWindow.setLayout(Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(32), mainActivity.dp(390)), -2);
                    return;
                }
                return;
            case 14:
                // The target's id identifies the device session. LogoutClickListener receives it
                // together with the dialog.
                int sessionUserId = target.optInt("id", 0);
                if (sessionUserId < 1) {
                    mainActivity.showMessage(1, "اطلاعات نشست برای خروج در دسترس نیست.");
                    return;
                }
                // Builds the same card-style confirmation dialog as branch 13, but its confirm
                // button logs the chosen session out.
                Dialog logoutDialog = UiHelper.createDialog(mainActivity, 1);
                LinearLayout logoutPanel = UiHelper.createDirectedLayout(mainActivity, 1, 1, 4);
                logoutPanel.setPadding(mainActivity.dp(18), mainActivity.dp(16), mainActivity.dp(18), mainActivity.dp(16));
                logoutPanel.setBackground(MainActivity.roundedBackground(MainActivity.cardColor, mainActivity.dp(10), MainActivity.cardStrokeColor, mainActivity.dp(1)));
                TextView logoutTitle = mainActivity.createTextView("خروج دستگاه", 16, MainActivity.titleColor, mainActivity.boldTypeface);
                logoutPanel.addView(logoutTitle, UiHelper.createTextLayoutParams(logoutTitle, 5, -1, -2));
                TextView logoutText = mainActivity.createTextView("آیا می خواهید این دستگاه از حساب کاربری شما خارج شود؟ پس از خروج، آن دستگاه برای استفاده دوباره باید مجددا وارد حساب شود.", 13, MainActivity.bodyColor, mainActivity.regularTypeface);
                logoutText.setGravity(5);
                logoutText.setLineSpacing(mainActivity.dp(3), 1.15f);
                logoutPanel.addView(logoutText, MainActivity.marginParams(-1, -2, mainActivity.dp(10)));
                ViewGroup logoutButtons = UiHelper.createLayout(mainActivity, 0, 1);
                Button logoutConfirmButton = mainActivity.createPrimaryButton();
                logoutConfirmButton.setText("خروج دستگاه");
                logoutConfirmButton.setOnClickListener(new LogoutClickListener(sessionUserId, 1, mainActivity, logoutDialog));
                logoutButtons.addView(logoutConfirmButton, new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f));
                Button logoutCancelButton = mainActivity.createSecondaryButton();
                logoutCancelButton.setText("انصراف");
                logoutCancelButton.setOnClickListener(new DialogDismissListener2(logoutDialog, 10));
                LinearLayout.LayoutParams logoutCancelParams = new LinearLayout.LayoutParams(0, mainActivity.dp(42), 1.0f);
                logoutCancelParams.rightMargin = mainActivity.dp(8);
                logoutButtons.addView(logoutCancelButton, logoutCancelParams);
                logoutPanel.addView(logoutButtons, MainActivity.marginParams(-1, mainActivity.dp(42), mainActivity.dp(16)));
                logoutDialog.setContentView(logoutPanel);
                Window logoutWindow = logoutDialog.getWindow();
                if (logoutWindow != null) {
                    logoutWindow.setBackgroundDrawable(new ColorDrawable(0));
                }
                logoutDialog.show();
                Window logoutSizedWindow = logoutDialog.getWindow();
                if (logoutSizedWindow != null) {
                    logoutSizedWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // Same sizing rule as the report dialog: the width is capped at 390dp and
                    // keeps a 16dp margin on each side of narrower screens.
                    logoutSizedWindow.setLayout(Math.min(mainActivity.getResources().getDisplayMetrics().widthPixels - mainActivity.dp(32), mainActivity.dp(390)), -2);
                    return;
                }
                return;
            case 15:
                mainActivity.openCollection(target, true);
                return;
            case 16:
                mainActivity.openSeason(target, true);
                return;
            case 17:
                // The chain becomes null if taxonomies or mpaa is missing or mpaa is empty. In
                // each of those cases only the first rating term is used, and null is passed on to
                // normalizeTerm and termTarget.
                JSONObject taxonomies = target.optJSONObject("taxonomies");
                JSONArray mpaa = taxonomies == null ? null : taxonomies.optJSONArray("mpaa");
                JSONObject mpaaTerm = mpaa == null || mpaa.length() == 0 ? null : mpaa.optJSONObject(0);
                MainActivity.normalizeTerm(mpaaTerm);
                JSONObject linkTarget = MainActivity.termTarget(mpaaTerm);
                // A target whose type resolves to "none" shows a message instead of navigating.
                if ("none".equals(MainActivity.targetType(linkTarget))) {
                    mainActivity.showMessage(1, "مسیر این مورد در API کامل نیست.");
                    return;
                } else {
                    mainActivity.openTarget(linkTarget);
                    return;
                }
            case 18:
                if (target.optInt("id", 0) < 1) {
                    mainActivity.showMessage(1, "اطلاعات پست برای ثبت گزارش در دسترس نیست.");
                    return;
                }
                SessionStore sessionStore = mainActivity.sessionStore;
                // A problem report needs a session store that holds an access token. Otherwise
                // only a message is shown.
                if (sessionStore == null || !sessionStore.hasAccessToken()) {
                    mainActivity.showMessage(1, "برای ثبت گزارش مشکل باید وارد حساب کاربری شوید.");
                    return;
                }
                AppConfig appConfig = mainActivity.config;
                if (appConfig != null) {
                    UserProfile features = (UserProfile) appConfig.user;
                    // Only an explicit false for problem_reports_enabled disables reports. A
                    // missing config, user or flag lets the report go ahead.
                    if (features != null && !((JSONObject) features.data).optBoolean("problem_reports_enabled", true)) {
                        mainActivity.showMessage(1, "قابلیت گزارش مشکل توسط مدیریت غیرفعال شده است.");
                        return;
                    }
                }
                // Four problem categories are offered, and ReportDialogCallbacks receives the post
                // so the chosen category can be tied to it.
                mainActivity.showOptionsDialog("نوع مشکل", new String[]{"اطلاعات فیلم / سریال", "ناهماهنگی زیرنویس", "مشکل لینک های دانلود", "سایر"}, false, new ReportDialogCallbacks(mainActivity, target));
                return;
            case 19:
                mainActivity.openNotification(target);
                return;
            case 20:
                // Opens the nested "target" object. When it is missing, an empty object is passed
                // instead of null.
                JSONObject targetItem = target.optJSONObject("target");
                if (targetItem == null) {
                    targetItem = new JSONObject();
                }
                mainActivity.openTarget(targetItem);
                return;
            case 21:
                mainActivity.openItem(target);
                return;
            case 22:
                mainActivity.openItem(target);
                return;
            case 23:
                mainActivity.openTarget(target);
                return;
            case 24:
                mainActivity.openCollection(target, true);
                return;
            case 25:
                mainActivity.openItem(target);
                return;
            case 26:
                mainActivity.openTarget(target);
                return;
            case 27:
                mainActivity.openSeason(target, true);
                return;
            case 28:
                mainActivity.openPerson(target, false);
                return;
            // Every id without its own case opens the target generically.
            default:
                mainActivity.openTarget(target);
                return;
        }
    }
}
