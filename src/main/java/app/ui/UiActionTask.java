/*
 * UI-thread Runnable that finishes a background action chosen by the action code. Action 0 updates
 * an item's saved flag and refreshes it, action 1 redraws a member profile after a block change,
 * action 2 reports a block change and reloads the conversation or the conversation list, and any
 * other code re-enables a toggle button after a failed list change. The payload is a JSONObject
 * for actions 0 to 2 and a TextView otherwise, and flag means something different in each branch,
 * so callers have to pair them correctly.
 */
package app.ui;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class UiActionTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final boolean flag;
    public final Object payload;

    public UiActionTask(MainActivity activity, Object payload, boolean flag, int action) {
        this.action = action;
        this.activity = activity;
        this.payload = payload;
        this.flag = flag;
    }

    /**
     * This constructor always selects action 2, and its payload may be null; run handles that
     * case.
     */
    public UiActionTask(MainActivity activity, boolean flag, JSONObject payload) {
        this.action = 2;
        this.activity = activity;
        this.flag = flag;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String blockedText = "بلاک کاربر برداشته شد.";
        boolean blocked = this.flag;
        Object payload = this.payload;
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                JSONObject itemMemberState = (JSONObject) payload;
                JSONObject memberState = itemMemberState.optJSONObject("member_state");
                // member_state is created and attached when missing, so the saved flag is stored
                // on the item that refreshSavedItem receives.
                if (memberState == null) {
                    memberState = new JSONObject();
                    try {
                        itemMemberState.put("member_state", memberState);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // Saved is the inverse of flag: flag true marks the item as no longer saved
                    // and picks the removal message.
                    memberState.put("is_saved", !blocked);
                } catch (Exception ignored) {
                }
                activity.refreshSavedItem(itemMemberState);
                String savedText;
                if (blocked) {
                    savedText = "از نشان\u200cشده\u200cها حذف شد.";
                } else {
                    savedText = "به نشان\u200cشده\u200cها اضافه شد.";
                }
                activity.showMessage(2, savedText);
                return;
            }
            case 1: {
                JSONObject targetMember = (JSONObject) payload;
                activity.showMemberProfile(targetMember, false);
                String blockMessage;
                // Action 1 reads flag the opposite way from action 2: here false gives the blocked
                // message, while in action 2 true does.
                if (!blocked) {
                    blockMessage = "کاربر بلاک شد.";
                } else {
                    blockMessage = blockedText;
                }
                activity.showMessage(2, blockMessage);
                return;
            }
            case 2: {
                String messageText;
                if (blocked) {
                    messageText = "کاربر بلاک شد.";
                } else {
                    messageText = blockedText;
                }
                activity.showMessage(2, messageText);
                JSONObject conversation = (JSONObject) payload;
                // A null payload falls back to the conversation inside conversationData, and if
                // that is missing too the conversation list is reloaded.
                if (conversation == null) {
                    JSONObject conversationData = activity.conversationData;
                    if (conversationData == null) {
                        conversation = null;
                    } else {
                        conversation = conversationData.optJSONObject("conversation");
                    }
                }
                // Only a positive id counts as an open conversation whose messages can be
                // reloaded.
                if (conversation != null && conversation.optInt("id", 0) > 0) {
                    activity.loadMessagesFor(conversation, false);
                } else {
                    activity.loadConversationList(false);
                }
                return;
            }
            default: {
                TextView toggleButton = (TextView) payload;
                toggleButton.setEnabled(true);
                // The button is re-enabled and styled with the inverse of flag, and flag true
                // picks the add-failed text over the remove-failed one.
                activity.applyToggleStyle2(toggleButton, !blocked);
                String wishlistText;
                if (blocked) {
                    wishlistText = "افزودن آیتم به لیست ناموفق بود.";
                } else {
                    wishlistText = "حذف آیتم از لیست ناموفق بود.";
                }
                activity.showMessage(3, wishlistText);
                return;
            }
        }
    }
}
