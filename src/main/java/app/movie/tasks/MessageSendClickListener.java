/*
 * Handles the send button for two composers: mode 0 sends a direct message and any other mode
 * sends a ticket reply. Each path checks a busy flag, then whether the feature is enabled, then
 * that the trimmed text is at least two characters. It then raises the flag, disables and dims the
 * send view, and passes the work to the activity's executor. While the flag stays set, further
 * clicks do nothing.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class MessageSendClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final int peerIndex;
    public final EditText inputField;
    public final ImageView sendView;

    public MessageSendClickListener(MainActivity activity, int peerIndex, EditText inputField, ImageView sendView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.peerIndex = peerIndex;
        this.inputField = inputField;
        this.sendView = sendView;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                if (!activity.sendingMessage) {
                    if (!activity.isMessagingEnabled()) {
                        activity.showMessage(3, "قابلیت پیام\u200cرسانی توسط مدیریت غیرفعال شده است.");
                    } else {
                        EditText inputField = this.inputField;
                        String text = inputField.getText().toString().trim();
                        // The text is trimmed before its length is checked, so " a " becomes "a",
                        // has length 1, and is rejected.
                        if (text.length() < 2) {
                            activity.showMessage(3, "متن پیام را وارد کنید.");
                        } else {
                            int peerIndex = this.peerIndex;
                            JSONObject root;
                            JSONObject otherMember;
                            // Only when peerIndex is below 1 is the recipient taken from the
                            // current chat's other_member; otherwise the id stays 0 and the name
                            // empty.
                            if (peerIndex < 1 && (root = activity.currentChat) != null) {
                                otherMember = root.optJSONObject("other_member");
                            } else {
                                otherMember = null;
                            }
                            int otherId;
                            if (otherMember == null) {
                                otherId = 0;
                            } else {
                                otherId = otherMember.optInt("id", 0);
                            }
                            String otherName;
                            if (otherMember == null) {
                                otherName = "";
                            } else {
                                otherName = otherMember.optString("username", "");
                            }
                            // A send with peerIndex below 1 needs either an id of at least 1 or a
                            // non-empty username, and is refused only when both are missing.
                            if (peerIndex < 1 && otherId < 1 && otherName.isEmpty()) {
                                activity.showMessage(3, "اطلاعات کاربر مقابل برای شروع گفتگو در دسترس نیست.");
                            } else {
                                activity.sendingMessage = true;
                                ImageView sendButton = this.sendView;
                                // The button is disabled and set to 0.45 alpha before the task is
                                // queued, so it looks inactive at once.
                                sendButton.setEnabled(false);
                                sendButton.setAlpha(0.45F);
                                activity.executor.execute(new SendMessageTask(activity, peerIndex, text, otherId, otherName, inputField, sendButton));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (!activity.sendingReply) {
                    if (!activity.isTicketReplyEnabled()) {
                        activity.showMessage(3, "قابلیت ثبت پاسخ تیکت توسط مدیریت غیرفعال شده است.");
                    } else {
                        EditText inputField = this.inputField;
                        String text = inputField.getText().toString().trim();
                        if (text.length() < 2) {
                            activity.showMessage(3, "متن پاسخ را وارد کنید.");
                        } else {
                            activity.sendingReply = true;
                            View sendButton = this.sendView;
                            sendButton.setEnabled(false);
                            sendButton.setAlpha(0.45F);
                            // The reply task gets the same peerIndex, the trimmed text, the input
                            // field and the send view, with task mode 1.
                            activity.executor.execute(new BackgroundTask(activity, this.peerIndex, text, inputField, sendButton, 1));
                        }
                    }
                }
                return;
            }
        }
    }
}
