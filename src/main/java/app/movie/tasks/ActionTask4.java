/*
 * Routes a JSON payload from the activity to one of its screen methods, picking the branch from an
 * integer action code fixed at construction. Most codes pass the payload straight to a rendering
 * call, sometimes followed by tab selection, scrolling or a notice. Code 4 builds the notification
 * settings dialog from the payload, and code 12 marks every cached notification as read locally.
 * Each branch returns after its work, and any code outside 0 to 21 falls through to the home
 * screen.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.UiHelper;

/**
 * Immutable runnable: all state is set in the constructor and read once in run, so the same
 * instance can be posted and executed at any later time.
 */
public final class ActionTask4 implements Runnable {
    public final MainActivity activity;
    /**
     * Selects the branch in run; the values 0 through 21 each have a case, and anything else shows
     * the home screen.
     */
    public final int action;
    /**
     * Passed through as given and may be null; only the settings dialog branch swaps a null
     * payload for an empty object.
     */
    public final JSONObject payload;

    public ActionTask4(MainActivity activity, JSONObject payload, int action) {
        super();
        this.activity = activity;
        this.payload = payload;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = activity;
        JSONObject response = this.payload;
        switch (action) {
            case 0:
                mainActivity.showListPage(response, false);
                return;
            case 1:
                mainActivity.renderConversations(response);
                return;
            case 2:
                mainActivity.showTicket(response);
                return;
            case 3:
                // Unlike code 2, the payload first goes through normalizeResponse with an error
                // message, and showTicket receives whatever that returns.
                mainActivity.showTicket(MainActivity.normalizeResponse(response, false, true, "دریافت تیکت ناموفق بود."));
                return;
            case 4:
                // With an empty object in place of null, the optJSONObject lookups below return
                // null instead of throwing, and every toggle is built from null settings.
                JSONObject settings = response == null ? new JSONObject() : response;
                final Dialog dialog = new Dialog(mainActivity);
                LinearLayout layout = UiHelper.createLayout(mainActivity, 1, 1);
                layout.setPadding(mainActivity.dp(16), mainActivity.dp(14), mainActivity.dp(16), mainActivity.dp(16));
                layout.setBackground(MainActivity.roundedBackground(Color.rgb(14, 22, 37), mainActivity.dp(10), MainActivity.borderColor, mainActivity.dp(1)));
                TextView title = mainActivity.createText("تنظیمات اعلان‌ها", 16, MainActivity.titleColor, mainActivity.boldTypeface);
                layout.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
                TextView description = mainActivity.createText("اعلان‌هایی را که می‌خواهید دریافت کنید روشن یا خاموش کنید.", 12, MainActivity.subtitleColor, mainActivity.regularTypeface);
                description.setGravity(5);
                description.setLineSpacing(mainActivity.dp(2), 1.0f);
                layout.addView(description, MainActivity.linearParams(-1, -2, mainActivity.dp(8)));
                // Each toggle gets its own entry under "optional"; a missing parent or a missing
                // key hands createToggle null.
                JSONObject optional = settings.optJSONObject("optional");
                final CheckBox followToggle = mainActivity.createToggle("دنبال شدن", optional == null ? null : optional.optJSONObject("member_follow"));
                final CheckBox listLikeToggle = mainActivity.createToggle("لایک لیست", optional == null ? null : optional.optJSONObject("list_like"));
                final CheckBox replyToggle = mainActivity.createToggle("پاسخ کامنت", optional == null ? null : optional.optJSONObject("comment_reply"));
                layout.addView(followToggle, MainActivity.linearParams(-1, -2, mainActivity.dp(12)));
                layout.addView(listLikeToggle, MainActivity.linearParams(-1, -2, mainActivity.dp(8)));
                layout.addView(replyToggle, MainActivity.linearParams(-1, -2, mainActivity.dp(8)));
                final TextView saveButton = mainActivity.createText("ذخیره تنظیمات", 14, Color.rgb(20, 24, 31), mainActivity.boldTypeface);
                // The value returned by styleTextView fills the argument slot where the card
                // background passes dp(10), and fill and border use the same accent colour with a
                // zero border width.
                saveButton.setBackground(MainActivity.roundedBackground(MainActivity.accentColor, UiHelper.styleTextView(saveButton, 17, true, mainActivity, 8), MainActivity.accentColor, 0));
                // The listener gets the dialog, the button and all three toggles, which are
                // declared final so they can be captured here.
                saveButton.setOnClickListener(new DialogClickListener(mainActivity, dialog, saveButton, followToggle, listLikeToggle, replyToggle));
                layout.addView(saveButton, MainActivity.linearParams(-1, mainActivity.dp(46), mainActivity.dp(16)));
                UiHelper.showDialog(dialog, layout, mainActivity, 34, dialog);
                return;
            case 5:
                mainActivity.showAccount(response);
                // Rendering the account comes first, then the account tab is marked and the
                // content scrolls back to the top.
                mainActivity.selectTab("account");
                mainActivity.scrollContentTo(0);
                return;
            case 6:
                mainActivity.showProfile(response);
                return;
            case 7:
                mainActivity.showCollections(response);
                return;
            case 8:
                mainActivity.showListPage(response, false);
                return;
            case 9:
                mainActivity.showPurchaseSection("vip_packages", response);
                return;
            case 10:
                mainActivity.showPurchaseSection("vip_history", response);
                return;
            case 11:
                mainActivity.showPurchaseSection("purchase_history", response);
                return;
            case 12:
                // The count is clamped to zero or more, and a missing key counts as 0; for
                // example, an unread_count of -3 is stored as 0.
                mainActivity.unreadCount = Math.max(0, response.optInt("unread_count", 0));
                // Each cached notification object gets both "is_read" and "read" set to true.
                // Entries that are not objects are skipped, and a failing put is ignored so the
                // remaining items are still updated.
                JSONArray items = MainActivity.itemsOf(mainActivity.notificationsData);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        try {
                            item.put("is_read", true);
                            item.put("read", true);
                        } catch (Exception unused) {
                        }
                    }
                }
                // The cached container only gets the new count when it exists; unreadCount on the
                // activity has already been set either way.
                if (mainActivity.notificationsData != null) {
                    try {
                        mainActivity.notificationsData.put("unread_count", mainActivity.unreadCount);
                    } catch (Exception unused2) {
                    }
                }
                // The list is redrawn from the updated cache before the badge refresh and the
                // confirmation notice, so all three show the new state.
                mainActivity.showNotifications(mainActivity.notificationsData);
                mainActivity.refreshUnreadBadge();
                mainActivity.showNotice(2, "همه اعلان‌ها خوانده شد.");
                return;
            case 13:
                mainActivity.showCollections(response);
                return;
            case 14:
                // This is the only showMessages path that passes the payload through checkResponse
                // with a failure message first.
                mainActivity.showMessages(MainActivity.checkResponse(response, false, true, "دریافت پیام‌ها ناموفق بود."));
                return;
            case 15:
                mainActivity.showPackage(response);
                return;
            case 16:
                mainActivity.showPlaylists(response);
                return;
            case 17:
                mainActivity.showMessages(response);
                // Unlike the other message branches, this one scrolls to a fixed offset of 90 dp
                // after rendering.
                mainActivity.scrollContentTo(mainActivity.dp(90));
                return;
            case 18:
                // The progress indicator is hidden before the list is drawn, and the view then
                // scrolls back to the top.
                mainActivity.hideProgress();
                mainActivity.showList(response);
                mainActivity.scrollContentTo(0);
                return;
            case 19:
                mainActivity.hideProgress();
                mainActivity.showProfile(response);
                mainActivity.scrollContentTo(0);
                return;
            case 20:
                mainActivity.showComments(response);
                return;
            case 21:
                mainActivity.showMessages(response);
                mainActivity.showNotice(2, "گزارش پیام ثبت شد.");
                return;
            default:
                // Any code not listed above, including negative ones, renders the payload as the
                // home screen.
                mainActivity.showHome(response, false);
                return;
        }
    }
}
