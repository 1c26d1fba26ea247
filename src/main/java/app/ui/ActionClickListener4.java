/*
 * Dispatches one click to one of many activity operations, chosen by the integer actionId fixed at
 * construction, and passes along the JSON item captured with it. Most branches hand the item
 * straight to an activity method. Others first check fields such as id, the social flags or login
 * state, and show a message instead when a check fails. Several actions are queued on the
 * activity's executor as task objects rather than run inside onClick. Two branches build and show
 * a confirmation dialog whose buttons get their own listeners bound to that dialog.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// Click listener whose behaviour is selected by actionId.
public final class ActionClickListener4 implements android.view.View.OnClickListener {

    /**
     * Selects the switch branch in onClick. Values 0 to 28 have their own cases, and any other
     * value falls to default, which routes the item as a deep link.
     */
    public final int actionId;
    public final net.dorrorel.movie.MainActivity activity;
    /**
     * The JSON record the action applies to. Branches that call optInt or optJSONObject on it
     * directly (1, 2, 3, 8, 10, 19, 20, 23, 24, 27) throw NullPointerException if it is null; only
     * case 9 substitutes an empty object.
     */
    public final org.json.JSONObject item;

    /**
     * Stores the three values as given, with no validation; an out-of-range actionId is only
     * noticed at click time, where it hits the default branch.
     */
    public ActionClickListener4(net.dorrorel.movie.MainActivity activity, org.json.JSONObject item, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Local copies; case 9 may replace the local item with a new empty object when it is null,
        // leaving the field itself unchanged.
        net.dorrorel.movie.MainActivity activity = this.activity;
        org.json.JSONObject item = this.item;
        switch (actionId) {
            case 0: {
                // Cases 0, 4, 16, 17, 22 and 26 all make this same call with the same arguments.
                activity.showMemberProfile(item, true);
                return;
            }
            case 1: {
                org.json.JSONObject member = net.dorrorel.movie.MainActivity.memberOf(item);
                org.json.JSONObject social = item.optJSONObject("social");
                if (social != null) {
                    // Needs both a social object and a member id of at least 1; if either is
                    // missing, the click does nothing and shows no message.
                    if (member.optInt("id", 0) >= 1) {
                        // Requests the opposite of the current state: is_following false, or
                        // absent, yields follow = true.
                        boolean follow = !social.optBoolean("is_following", false);
                        int memberId = member.optInt("id", 0);
                        // The task receives the member id, the mode value 2 and the desired follow
                        // state, and runs off the click thread on the activity's executor.
                        activity.executor.execute(new app.ui.BackgroundTask(memberId, 2, activity, follow));
                        return;
                    }
                }
                return;
            }
            case 2: {
                // The global messaging switch is checked before any member data is read, so a
                // disabled feature is reported even for an invalid member.
                if (!activity.isMessagingEnabled()) {
                    activity.showMessage(3, "قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است.");
                    return;
                }
                org.json.JSONObject member = net.dorrorel.movie.MainActivity.memberOf(item);
                org.json.JSONObject social = item.optJSONObject("social");
                // A missing social object skips the can_message check and lets the flow continue;
                // only an explicit false or absent key inside social blocks it.
                if (social != null) {
                    if (!social.optBoolean("can_message", false)) {
                        activity.showMessage(3, "امکان ارسال پیام به این کاربر وجود ندارد.");
                        return;
                    }
                }
                int memberId = member.optInt("id", 0);
                String username = member.optString("username", "");
                // Rejects only when both identifiers are missing: id 0 with a non-empty username,
                // or a valid id with an empty username, still opens the chat.
                if (memberId < 1 && username.isEmpty()) {
                    activity.showMessage(3, "کاربر معتبر نیست.");
                    return;
                }
                // The progress message is shown before the MessageTask is queued, so it appears at
                // once while the task runs later.
                activity.showMessage(1, "درحال باز کردن گفتگو ...");
                activity.executor.execute(new app.ui.MessageTask(activity, memberId, username, 0));
                return;
            }
            case 3: {
                org.json.JSONObject member = net.dorrorel.movie.MainActivity.memberOf(item);
                org.json.JSONObject social = item.optJSONObject("social");
                if (social != null) {
                    if (member.optInt("id", 0) >= 1) {
                        // Unlike case 1, the current blocked_by_me flag is passed unchanged, and
                        // the task is also given the member object.
                        boolean blockedByMe = social.optBoolean("blocked_by_me", false);
                        int memberId = member.optInt("id", 0);
                        activity.executor.execute(new app.ui.UserActionTask(memberId, 2, activity, member, blockedByMe));
                        return;
                    }
                }
                return;
            }
            case 4: {
                activity.showMemberProfile(item, true);
                return;
            }
            case 5: {
                activity.loadTicketMessages(item, false);
                return;
            }
            case 6: {
                activity.showEditListDialog(item);
                return;
            }
            case 7: {
                activity.showDeleteListDialog(item);
                return;
            }
            case 8: {
                // The current is_liked value is passed as is. It picks the progress text, one for
                // removing a like and one for adding it, and tells the task, with mode 4, which
                // direction to apply.
                if (item.optInt("id", 0) >= 1) {
                    boolean liked = item.optBoolean("is_liked", false);
                    int listId = item.optInt("id", 0);
                    activity.showMessage(1, liked ? "درحال حذف لایک لیست ..." : "درحال لایک لیست ...");
                    activity.executor.execute(new app.ui.BackgroundTask(listId, 4, activity, liked));
                    return;
                }
                return;
            }
            case 9: {
                // Reopens the comment data the activity already holds when its "list" has the same
                // id as item. Two lists both lacking an id compare 0 == 0 and also match.
                org.json.JSONObject listData = activity.commentData;
                if (listData != null) {
                    org.json.JSONObject currentList = listData.optJSONObject("list");
                    if (currentList != null) {
                        if (item != null) {
                            if (currentList.optInt("id", 0) == item.optInt("id", 0)) {
                                listData = activity.commentData;
                                activity.openCommentList(listData, true);
                                return;
                            }
                        }
                    }
                }
                // Otherwise wraps the item under a "list" key so openCommentList gets the same
                // shape as commentData. A failed put is swallowed, which leaves an empty wrapper.
                org.json.JSONObject wrapper = new org.json.JSONObject();
                try {
                    if (item == null) {
                        item = new org.json.JSONObject();
                    }
                    wrapper.put("list", item);
                } catch (Exception ignored) {
                }
                listData = wrapper;
                activity.openCommentList(listData, true);
                return;
            }
            case 10: {
                // Sharing needs a positive list id; without one only an info message is shown.
                boolean isEmpty = item.optInt("id", 0) < 1;
                String str = "";
                if (isEmpty) {
                    activity.showMessage(1, "اطلاعات اشتراک‌گذاری موجود نیست.");
                    return;
                }
                String listTitle = net.dorrorel.movie.MainActivity.textOrDefault(item.optString("title", ""), "لیست کاربر");
                org.json.JSONObject creator = item.optJSONObject("creator");
                // Creator name order: creator.username first, then the first non-empty of
                // display_name and name, then the default label applied by textOrDefault.
                String creatorName = creator == null ? "" : creator.optString("username", "");
                if (creatorName.isEmpty()) {
                    org.json.JSONObject creatorObject = item.optJSONObject("creator");
                    creatorName = creatorObject != null
                            ? net.dorrorel.movie.MainActivity.firstNonEmpty(creatorObject.optString("display_name", ""), creatorObject.optString("name", ""))
                            : str;
                }
                String creatorLabel = net.dorrorel.movie.MainActivity.textOrDefault(creatorName, "کاربر ستاره فیلم");
                // The id has already been checked to be at least 1, so Math.max leaves it
                // unchanged; for id 42 the fixed prefix gets "42" appended.
                String shareUrl = "https://app.example/deeplink/list/" + Math.max(0, item.optInt("id", 0));
                // The shared text combines the list title, the creator label and the deep-link
                // address on its own paragraph.
                activity.shareText("لیست « " + listTitle + " » از کاربر " + creatorLabel
                        + " در اپلیکیشن ستاره فیلم :\n\n" + shareUrl);
                return;
            }
            case 11: {
                // Cases 11 and 12 both build the download data from item; one shows the download
                // dialog and the other starts online playback with it.
                activity.showDownloadDialog(item, activity.buildMovieDownload(item));
                return;
            }
            case 12: {
                activity.playOnline(activity.buildMovieDownload(item), item);
                return;
            }
            case 13: {
                // Case 13 renders comment replies. Cases 5 and 14, and 18 and 28, reach the same
                // activity method with opposite boolean arguments.
                activity.renderCommentReplies(item, true);
                return;
            }
            case 14: {
                activity.loadTicketMessages(item, true);
                return;
            }
            case 15: {
                activity.routeDeepLink(item);
                return;
            }
            case 16: {
                activity.showMemberProfile(item, true);
                return;
            }
            case 17: {
                activity.showMemberProfile(item, true);
                return;
            }
            case 18: {
                activity.loadMessagesFor(item, true);
                return;
            }
            case 19: {
                // The report dialog opens only for an item with a positive id that is not already
                // marked is_reported; otherwise the click is ignored silently.
                if (item.optInt("id", 0) >= 1) {
                    if (item.optBoolean("is_reported", false)) {
                        return;
                    }
                    Dialog dialog = app.ui.UiHelper.createDialog(activity, 1);
                    LinearLayout layout = app.ui.UiHelper.createLinearLayout(activity, 1, 1);
                    layout.setPadding(activity.dp(18), activity.dp(16), activity.dp(18), activity.dp(16));
                    // The rounded, bordered background is drawn by the layout, not the dialog
                    // window, which is why the window background is later made transparent.
                    layout.setBackground(net.dorrorel.movie.MainActivity.createRoundedBackground(net.dorrorel.movie.MainActivity.colorBackground2, activity.dp(10), net.dorrorel.movie.MainActivity.colorBorder, activity.dp(1)));
                    TextView titleView = activity.createStyledText("ثبت گزارش پیام", 16, net.dorrorel.movie.MainActivity.colorTextPrimary, activity.boldFont);
                    // Gravity 5 is Gravity.RIGHT; -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so
                    // the title fills the width and aligns right.
                    layout.addView(titleView, app.ui.UiHelper.gravityLayoutParams(titleView, 5, -1, -2));
                    TextView messageView = activity.createStyledText("آیا از ثبت گزارش تخلف برای این پیام مطمئن هستید؟\nدرصورت ثبت گزارش بی‌مورد، ممکن است حساب کاربری شما با جریمه مواجه شود.\nدرصورت مشاهده توهین، تبلیغ، مطرح کردن مسائل سیاسی، مذهبی و ... می‌توانید کاربر مقابل را بلاک کنید و پیام حاوی تخلف را هم گزارش کنید تا مدیریت در مورد کاربر خاطی تصمیم‌گیری کند.", 13, net.dorrorel.movie.MainActivity.colorTextMuted, activity.regularFont);
                    messageView.setGravity(5);
                    messageView.setLineSpacing(activity.dp(2), 1.18f);
                    layout.addView(messageView, net.dorrorel.movie.MainActivity.buildLayoutParams(-1, -2, activity.dp(10)));
                    LinearLayout buttonRow = app.ui.UiHelper.createLinearLayout(activity, 0, 1);
                    Button confirmButton = activity.createAccentButton();
                    confirmButton.setText("ثبت گزارش تخلف");
                    // The confirm listener is bound to this dialog and item, with mode 1, so it
                    // can act on the item and close the dialog itself.
                    confirmButton.setOnClickListener(new app.ui.DialogActionClick(activity, dialog, item, 1));
                    // Both buttons use width 0 with weight 1.0, so each gets half the row width at
                    // a fixed height of dp(42).
                    buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f));
                    Button cancelButton = activity.createOutlineButton();
                    cancelButton.setText("انصراف");
                    cancelButton.setOnClickListener(new app.ui.DialogDismissListener(dialog, 15));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f);
                    // The cancel button is added second, and its right margin of dp(8) spaces it
                    // from the confirm button.
                    layoutParams.rightMargin = activity.dp(8);
                    buttonRow.addView(cancelButton, layoutParams);
                    layout.addView(buttonRow, net.dorrorel.movie.MainActivity.buildLayoutParams(-1, activity.dp(42), activity.dp(16)));
                    dialog.setContentView(layout);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // ColorDrawable(0) is fully transparent, so only the layout's rounded
                        // shape is visible.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                    }
                    // The window is configured again after show(); the size set by setLayout is
                    // only applied there. Width is min(screen width - dp(32), dp(390)): if dp(32)
                    // is 64 px and dp(390) is 780 px on a 1080 px screen, that is min(1016, 780) =
                    // 780 px, with wrapped height.
                    dialog.show();
                    Window shownWindow = dialog.getWindow();
                    if (shownWindow != null) {
                        shownWindow.setBackgroundDrawable(new ColorDrawable(0));
                        shownWindow.setLayout(Math.min(activity.getResources().getDisplayMetrics().widthPixels - activity.dp(32), activity.dp(390)), -2);
                        return;
                    }
                    return;
                }
                return;
            }
            case 20: {
                // The session id is checked before any view is built; the confirm listener later
                // receives this exact value with mode 1.
                int sessionId = item.optInt("id", 0);
                if (sessionId < 1) {
                    activity.showMessage(1, "اطلاعات نشست برای خروج در دسترس نیست.");
                    return;
                }
                Dialog dialog = app.ui.UiHelper.createDialog(activity, 1);
                // Same dialog structure as case 19, but the layout comes from
                // createLinearLayoutWithDefaults with an extra argument of 4, and the message line
                // spacing differs.
                LinearLayout layout = app.ui.UiHelper.createLinearLayoutWithDefaults(activity, 1, 1, 4);
                layout.setPadding(activity.dp(18), activity.dp(16), activity.dp(18), activity.dp(16));
                layout.setBackground(net.dorrorel.movie.MainActivity.createRoundedBackground(net.dorrorel.movie.MainActivity.colorBackground2, activity.dp(10), net.dorrorel.movie.MainActivity.colorBorder, activity.dp(1)));
                TextView titleView = activity.createStyledText("خروج دستگاه", 16, net.dorrorel.movie.MainActivity.colorTextPrimary, activity.boldFont);
                layout.addView(titleView, app.ui.UiHelper.gravityLayoutParams(titleView, 5, -1, -2));
                TextView messageView = activity.createStyledText("آیا می خواهید این دستگاه از حساب کاربری شما خارج شود؟ پس از خروج، آن دستگاه برای استفاده دوباره باید مجددا وارد حساب شود.", 13, net.dorrorel.movie.MainActivity.colorTextMuted, activity.regularFont);
                messageView.setGravity(5);
                messageView.setLineSpacing(activity.dp(3), 1.15f);
                layout.addView(messageView, net.dorrorel.movie.MainActivity.buildLayoutParams(-1, -2, activity.dp(10)));
                LinearLayout buttonRow = app.ui.UiHelper.createLinearLayout(activity, 0, 1);
                Button confirmButton = activity.createAccentButton();
                confirmButton.setText("خروج دستگاه");
                confirmButton.setOnClickListener(new app.ui.VipActivationClick(activity, dialog, sessionId, 1));
                buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f));
                Button cancelButton = activity.createOutlineButton();
                cancelButton.setText("انصراف");
                cancelButton.setOnClickListener(new app.ui.DialogDismissListener(dialog, 11));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, activity.dp(42), 1.0f);
                layoutParams.rightMargin = activity.dp(8);
                buttonRow.addView(cancelButton, layoutParams);
                layout.addView(buttonRow, net.dorrorel.movie.MainActivity.buildLayoutParams(-1, activity.dp(42), activity.dp(16)));
                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                dialog.show();
                Window shownWindow = dialog.getWindow();
                if (shownWindow != null) {
                    shownWindow.setBackgroundDrawable(new ColorDrawable(0));
                    shownWindow.setLayout(Math.min(activity.getResources().getDisplayMetrics().widthPixels - activity.dp(32), activity.dp(390)), -2);
                    return;
                }
                return;
            }
            case 21: {
                activity.showComments(item, true);
                return;
            }
            case 22: {
                activity.showMemberProfile(item, true);
                return;
            }
            case 23: {
                org.json.JSONObject taxonomies = item.optJSONObject("taxonomies");
                org.json.JSONArray mpaaTerms = taxonomies == null ? null : taxonomies.optJSONArray("mpaa");
                // Uses only the first mpaa term; a missing taxonomies object, a missing array or
                // an empty array all give null, which is passed on to buildTermFilter.
                org.json.JSONObject mpaaTerm = (mpaaTerms == null || mpaaTerms.length() == 0) ? null : mpaaTerms.optJSONObject(0);
                net.dorrorel.movie.MainActivity.termTitle(mpaaTerm);
                org.json.JSONObject termFilter = net.dorrorel.movie.MainActivity.buildTermFilter(mpaaTerm);
                // A filter whose route type is "none" cannot be navigated, so a message is shown
                // instead of calling routeDeepLink.
                if ("none".equals(net.dorrorel.movie.MainActivity.routeTypeOf(termFilter))) {
                    activity.showMessage(1, "مسیر این مورد در API کامل نیست.");
                    return;
                } else {
                    activity.routeDeepLink(termFilter);
                    return;
                }
            }
            case 24: {
                if (item.optInt("id", 0) < 1) {
                    activity.showMessage(1, "اطلاعات پست برای ثبت گزارش در دسترس نیست.");
                    return;
                }
                app.api2.SessionStore accountManager = activity.accountManager;
                // Login is checked before the admin flag: without an access token the
                // login-required message is shown and the flag is never read.
                if (accountManager != null && accountManager.hasAccessToken()) {
                    app.config.AppConfig session = activity.config;
                    if (session != null) {
                        app.config.UserProfile userProfile = (app.config.UserProfile) session.user;
                        // A missing problem_reports_enabled key defaults to true, so reporting is
                        // blocked only by an explicit false, and only when both config and user
                        // are present.
                        if (userProfile != null && !userProfile.data.optBoolean("problem_reports_enabled", true)) {
                            activity.showMessage(1, "قابلیت گزارش مشکل توسط مدیریت غیرفعال شده است.");
                            return;
                        }
                    }
                    // Offers four problem categories in a single-choice dialog, passed false; the
                    // callback receives the activity and item to act on the pick.
                    activity.showChoiceDialog("نوع مشکل", new String[]{"اطلاعات فیلم / سریال", "ناهماهنگی زیرنویس", "مشکل لینک های دانلود", "سایر"}, false, new app.ui.ReportDialogCallback(activity, item));
                    return;
                }
                activity.showMessage(1, "برای ثبت گزارش مشکل باید وارد حساب کاربری شوید.");
                return;
            }
            case 25: {
                activity.showComments(item, true);
                return;
            }
            case 26: {
                activity.showMemberProfile(item, true);
                return;
            }
            case 27: {
                // Routes the nested target object; when absent an empty object is routed, so
                // routeDeepLink is called either way.
                org.json.JSONObject target = item.optJSONObject("target");
                if (target == null) {
                    target = new org.json.JSONObject();
                }
                activity.routeDeepLink(target);
                return;
            }
            case 28: {
                activity.loadMessagesFor(item, false);
                return;
            }
            default: {
                // Any actionId without its own case routes the item itself as a deep link, the
                // same call as case 15.
                activity.routeDeepLink(item);
                return;
            }
        }
    }
}
