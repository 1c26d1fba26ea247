/*
 * Shows the result of a user action on the UI side, picked by mode, with flag holding the state
 * before the action or which action was tried. Mode 0 flips an item's saved flag in place and
 * refreshes it. Modes 1 and 2 report a block or unblock; mode 2 also reopens the current
 * conversation or falls back to the conversation list. Any other mode restores a list button after
 * a failed add or remove. data is cast to JSONObject in modes 0 to 2 and to TextView otherwise, so
 * the wrong type throws ClassCastException.
 */
package app.movie.tasks;

import android.widget.TextView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class UserActionTask implements Runnable {
    public final MainActivity activity;
    public final Object data;
    public final boolean flag;
    public final int mode;

    public UserActionTask(MainActivity activity, Object data, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.data = data;
        this.flag = flag;
    }

    /**
     * This constructor always gives mode 2.
     */
    public UserActionTask(MainActivity activity, boolean flag, JSONObject data) {
        this.mode = 2;
        this.activity = activity;
        this.flag = flag;
        this.data = data;
    }

    public final void run() {
        JSONObject nestedConversation;
        // Starts as the unblock text. Modes 1 and 2 swap in the block text, but for opposite flag
        // values.
        String message = "بلاک کاربر برداشته شد.";
        boolean flag = this.flag;
        Object data = this.data;
        MainActivity activity = this.activity;
        JSONObject conversation = null;
        switch (this.mode) {
            case 0: {
                JSONObject item = (JSONObject) data;
                JSONObject memberState = item.optJSONObject("member_state");
                // A missing member_state is created and attached to the item, so applySavedState
                // sees the new value.
                if (memberState == null) {
                    memberState = new JSONObject();
                    try {
                        item.put("member_state", memberState);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // The stored value is the inverse of flag: flag true means the item was saved
                    // and now is not, which matches the removal toast.
                    memberState.put("is_saved", !flag);
                } catch (Exception ignored) {
                }
                activity.applySavedState(item);
                activity.showToast(2, flag ? "از نشان‌شده‌ها حذف شد." : "به نشان‌شده‌ها اضافه شد.");
                return;
            }
            case 1: {
                activity.updateBlockState((JSONObject) data, false);
                MainActivity target = activity;
                // Here flag false gives the block text and flag true gives the unblock text.
                target.showToast(2, !flag ? "کاربر بلاک شد." : message);
                return;
            }
            case 2: {
                // In mode 2 it is reversed: flag true gives the block text.
                if (flag) {
                    message = "کاربر بلاک شد.";
                }
                activity.showToast(2, message);
                JSONObject given = (JSONObject) data;
                // The passed conversation takes priority. Without it, the conversation inside
                // activity.chatState is used, if present.
                if (given != null) {
                    conversation = given;
                } else {
                    JSONObject chat = activity.chatState;
                    if (!(chat == null || (nestedConversation = chat.optJSONObject("conversation")) == null)) {
                        conversation = nestedConversation;
                    }
                }
                // A missing or non-positive id shows the conversation list instead. For example,
                // id 0 calls showConversations(false).
                if (conversation == null || conversation.optInt("id", 0) <= 0) {
                    activity.showConversations(false);
                } else {
                    activity.openConversation(conversation, false);
                }
                return;
            }
            default: {
                TextView textView = (TextView) data;
                textView.setEnabled(true);
                // updateListButton gets !flag, the opposite of the change that was tried; flag
                // true marks a failed add.
                activity.updateListButton(textView, !flag);
                activity.showToast(3, flag ? "افزودن آیتم به لیست ناموفق بود." : "حذف آیتم از لیست ناموفق بود.");
                return;
            }
        }
    }
}
