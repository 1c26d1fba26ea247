/*
 * Routes a loaded JSON payload to one MainActivity screen method, chosen by the action code fixed
 * at construction. Several codes also change shared activity state before rendering: the two
 * wallet-tab codes set paymentMethod, and the mark-all-read code rewrites pageIndex and the cached
 * lastFeed. Code 8 builds a notification-settings dialog in place, and its save button hands the
 * dialog and the three checkboxes to DialogClickListener3. Codes 0 to 25 have their own cases, and
 * any other value falls to the default branch, which shows the conversation and a fixed message.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Applies a loaded payload to the activity on the UI thread; the action code selects which screen is updated. */
public final class ActionTask2 implements Runnable {
    /**
     * Selects the branch in run(). Several codes share identical bodies: 6 and 17, and 14 and 15.
     * Codes 13 and 16 differ only in the scroll to the top.
     */
    public final int action;
    public final MainActivity activity;
    public final JSONObject payload;

    /**
     * The parameter order (activity, payload, action) differs from the field order, so callers
     * pass the code last.
     */
    public ActionTask2(MainActivity activity, JSONObject payload, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        JSONObject payload = this.payload;
        switch (this.action) {
            case 0:
                // The tab is recorded both on the activity and under the payload's
                // _gem_purchase_tab key before renderWalletPanel runs. A failing put is swallowed,
                // so the panel is still rendered.
                activity.paymentMethod = "card_to_card";
                try {
                    payload.put("_gem_purchase_tab", "card_to_card");
                } catch (Exception exception) {
                }
                activity.renderWalletPanel(payload);
                return;
            case 1:
                // Same as code 0, but for the transaction_info tab.
                activity.paymentMethod = "transaction_info";
                try {
                    payload.put("_gem_purchase_tab", "transaction_info");
                } catch (Exception exception2) {
                }
                activity.renderWalletPanel(payload);
                return;
            case 2:
                activity.showPurchasePanel(payload);
                return;
            case 3:
                // Codes 3 to 5 reuse openWalletTab and differ only in the tab key they pass.
                activity.openWalletTab("vip_packages", payload);
                return;
            case 4:
                activity.openWalletTab("vip_history", payload);
                return;
            case 5:
                activity.openWalletTab("purchase_history", payload);
                return;
            case 6:
                activity.showMemberProfile(payload, false);
                return;
            case 7:
                // pageIndex holds the unread count here. A missing key gives 0 and a negative
                // value is clamped, so -3 becomes 0 and 5 stays 5.
                activity.pageIndex = Math.max(0, payload.optInt("unread_count", 0));
                // Every object entry in the cached feed's items gets both is_read and read set to
                // true. Entries that are not JSON objects are skipped.
                JSONArray readItems = MainActivity.itemsOrEmpty(activity.lastFeed);
                int readIndex = 0;
                while (readIndex < readItems.length()) {
                    JSONObject readItem = readItems.optJSONObject(readIndex);
                    if (readItem != null) {
                        try {
                            readItem.put("is_read", true);
                            readItem.put("read", true);
                        } catch (Exception exception3) {
                        }
                    }
                    readIndex++;
                }
                // lastFeed may be null even though items were read above, so the count is written
                // back only when a feed is cached.
                if (activity.lastFeed != null) {
                    try {
                        activity.lastFeed.put("unread_count", activity.pageIndex);
                    } catch (Exception exception4) {
                    }
                }
                // The feed is redrawn with the updated flags, then the file list is rebuilt so it
                // picks up the new pageIndex, and a level-2 message is shown.
                activity.renderNotifications(activity.lastFeed);
                activity.rebuildFileList();
                activity.showMessage(2, "\u0647\u0645\u0647 \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627 \u062e\u0648\u0627\u0646\u062f\u0647 \u0634\u062f.");
                return;
            case 8:
                // A null payload becomes an empty object, so the optJSONObject lookups below never
                // run on null.
                JSONObject settings = payload == null ? new JSONObject() : payload;
                Dialog dialog = new Dialog(activity);
                LinearLayout layout = UiHelper.createLayout(activity, 1, 1);
                layout.setPadding(activity.dp(16), activity.dp(14), activity.dp(16), activity.dp(16));
                // Dark fill with a 10 dp corner radius and a 1 dp border in colorBorder.
                layout.setBackground(MainActivity.roundedBackground(Color.rgb(14, 22, 37), activity.dp(10), MainActivity.colorBorder, activity.dp(1)));
                Typeface titleTypeface = activity.boldTypeface;
                TextView title = activity.createTextView("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627",
                        16, MainActivity.colorTextPrimary, titleTypeface);
                // The gravity value 5 is Gravity.RIGHT; -1 and -2 are MATCH_PARENT and
                // WRAP_CONTENT.
                layout.addView(title, UiHelper.createTextLayoutParams(title, 5, -1, -2));
                Typeface bodyTypeface = activity.regularTypeface;
                TextView description = activity.createTextView("\u0627\u0639\u0644\u0627\u0646\u200c\u0647\u0627\u06cc\u06cc \u0631\u0627 \u06a9\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f \u0631\u0648\u0634\u0646 \u06cc\u0627 \u062e\u0627\u0645\u0648\u0634 \u06a9\u0646\u06cc\u062f.",
                        12, MainActivity.colorTextSecondary, bodyTypeface);
                description.setGravity(5);
                description.setLineSpacing(activity.dp(2), 1.0F);
                layout.addView(description, MainActivity.marginParams(-1, -2, activity.dp(8)));
                // When "optional" is absent, each checkbox receives a null preference object
                // instead of its sub-object.
                JSONObject optional = settings.optJSONObject("optional");
                CheckBox followBox = activity.createPreferenceCheckBox("\u062f\u0646\u0628\u0627\u0644 \u0634\u062f\u0646",
                        optional == null ? null : optional.optJSONObject("member_follow"));
                CheckBox listLikeBox = activity.createPreferenceCheckBox("\u0644\u0627\u06cc\u06a9 \u0644\u06cc\u0633\u062a",
                        optional == null ? null : optional.optJSONObject("list_like"));
                CheckBox replyBox = activity.createPreferenceCheckBox("\u067e\u0627\u0633\u062e \u06a9\u0627\u0645\u0646\u062a",
                        optional != null ? optional.optJSONObject("comment_reply") : null);
                layout.addView(followBox, MainActivity.marginParams(-1, -2, activity.dp(12)));
                layout.addView(listLikeBox, MainActivity.marginParams(-1, -2, activity.dp(8)));
                layout.addView(replyBox, MainActivity.marginParams(-1, -2, activity.dp(8)));
                TextView saveButton = activity.createTextView("\u0630\u062e\u06cc\u0631\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a",
                        14, Color.rgb(20, 24, 31), activity.boldTypeface);
                // styleTextView returns the radius that the accent background below reuses.
                int radius = UiHelper.styleTextView(saveButton, 17, true, activity, 8);
                int accent = MainActivity.colorAccent;
                // The fill and the border use the same accent colour, and the stroke width is 0.
                saveButton.setBackground(MainActivity.roundedBackground(accent, radius, accent, 0));
                // The listener gets the dialog and all three boxes, so saving can read their state
                // and close the dialog.
                saveButton.setOnClickListener(new DialogClickListener3(activity, dialog, saveButton, followBox, listLikeBox, replyBox));
                layout.addView(saveButton, MainActivity.marginParams(-1, activity.dp(46), activity.dp(16)));
                dialog.setContentView(layout);
                activity.presentDialog(dialog, activity.dp(34));
                return;
            case 9:
                // The wallet is shown first, then the file list is rebuilt.
                activity.showWallet(payload);
                activity.rebuildFileList();
                return;
            case 10:
                // The payload is passed through buildConversationState with a fixed message and
                // the flags false and true before display. Code 23 and the default branch pass the
                // payload unchanged.
                activity.showConversation(MainActivity.buildConversationState(payload, false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0627\u0645\u200c\u0647\u0627 \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                return;
            case 11:
                activity.showAccountPage(payload);
                // After the account page is drawn, the header is set to "account" and the view
                // scrolls to the top.
                activity.setHeaderText("account");
                activity.scrollTo(0);
                return;
            case 12:
                activity.showActiveSessions(payload);
                return;
            case 13:
                activity.showListDetail(payload);
                return;
            case 14:
                activity.showListsHub(payload);
                return;
            case 15:
                activity.showListsHub(payload);
                return;
            case 16:
                activity.showListDetail(payload);
                activity.scrollTo(0);
                return;
            case 17:
                activity.showMemberProfile(payload, false);
                return;
            case 18:
                activity.showAccountPage(payload);
                activity.showMessage(2, "\u062a\u063a\u06cc\u06cc\u0631\u0627\u062a \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.");
                return;
            case 19:
                activity.showPostDetail(payload);
                activity.scrollTo(0);
                return;
            case 20:
                activity.showSupportTickets(payload);
                return;
            case 21:
                activity.renderTicketDetail(payload);
                return;
            case 22:
                // Follows the same pattern as code 10: the payload is wrapped with
                // createTicketPayload, using the same flags and a fixed message.
                activity.renderTicketDetail(MainActivity.createTicketPayload(payload, false, true, "\u062f\u0631\u06cc\u0627\u0641\u062a \u062a\u06cc\u06a9\u062a \u0646\u0627\u0645\u0648\u0641\u0642 \u0628\u0648\u062f."));
                return;
            case 23:
                activity.showConversation(payload);
                // Unlike the other scrolling codes, this one scrolls to a 90 dp offset, not to the
                // top.
                activity.scrollTo(activity.dp(90));
                return;
            case 24:
                activity.renderCommentReplies(payload, false);
                return;
            case 25:
                // The overlay is hidden before the wallet is redrawn, then the file list is
                // rebuilt and a confirmation is shown.
                activity.hideOverlay();
                activity.showWallet(payload);
                activity.rebuildFileList();
                activity.showMessage(2, "\u0627\u0634\u062a\u0631\u0627\u06a9 VIP \u0641\u0639\u0627\u0644 \u0634\u062f.");
                return;
            default:
                activity.showConversation(payload);
                activity.showMessage(2, "\u06af\u0632\u0627\u0631\u0634 \u067e\u06cc\u0627\u0645 \u062b\u0628\u062a \u0634\u062f.");
                return;
        }
    }
}
