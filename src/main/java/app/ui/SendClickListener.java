/*
 * Send button handler for a conversation message (mode 0) or a ticket reply (any other mode). Each
 * path checks its in-flight flag, its feature switch, and that the trimmed text has at least two
 * characters. It then sets the flag, disables and dims the button, and queues the send on
 * activity.executor. The queued task receives the input and the button.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class SendClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final int id;
    public final EditText input;
    public final ImageView button;


    public SendClickListener(MainActivity activity, int id, EditText input, ImageView button, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.id = id;
        this.input = input;
        this.button = button;
    }

    @Override public void onClick(View t) {
        if (mode == 0) {
            // sendingConversationMessage serves as the in-flight guard for sending messages. It is set before
            // the work is queued, so repeated taps are ignored.
            if (activity.sendingConversationMessage) return;
            if (!activity.isMessagingEnabled()) { activity.showMessage(3, "قابلیت پیام‌رسانی توسط مدیریت غیرفعال شده است."); return; }
            // The text is trimmed first, so "  a " counts as one character and is rejected.
            String text = input.getText().toString().trim(); if (text.length() < 2) { activity.showMessage(3, "متن پیام را وارد کنید."); return; }
            int conv = this.id;
            // With an id below 1 the recipient comes from other_member of currentConversation.
            // Otherwise recipientId stays 0 and the username stays empty.
            JSONObject info = conv < 1 && activity.currentConversation != null ? activity.currentConversation.optJSONObject("other_member") : null;
            int recipientId = info == null ? 0 : info.optInt("id", 0);
            String recipientUsername = info == null ? "" : info.optString("username", "");
            // Starting a new conversation needs either a recipient id of 1 or more or a non-empty
            // username.
            if (conv < 1 && recipientId < 1 && recipientUsername.isEmpty()) { activity.showMessage(3, "اطلاعات کاربر مقابل برای شروع گفتگو در دسترس نیست."); return; }
            activity.sendingConversationMessage = true; button.setEnabled(false); button.setAlpha(0.45f); activity.executor.execute(new SendMessageTask(activity, conv, text, recipientId, recipientUsername, input, button));
            return;
        }
        // sendingTicketReply serves as the same in-flight guard for ticket replies and is set just
        // before queuing.
        if (activity.sendingTicketReply) return;
        if (!activity.isTicketsEnabled()) {
            activity.showMessage(3, "قابلیت ثبت پاسخ تیکت توسط مدیریت غیرفعال شده است.");
            return;
        }
        String text = input.getText().toString().trim();
        if (text.length() < 2) {
            activity.showMessage(3, "متن پاسخ را وارد کنید.");
            return;
        }
        activity.sendingTicketReply = true;
        button.setEnabled(false);
        button.setAlpha(0.45f);
        // The ticket path hands the ticket id and text to MainActivityTask2 with mode 0.
        activity.executor.execute(new MainActivityTask2(activity, this.id, text, input, this.button, 0));
    }
}
