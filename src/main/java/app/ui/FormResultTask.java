/*
 * UI-thread step run after a message or reply has been sent. It clears the matching sending flag
 * on MainActivity, empties the input box and redraws the screen from the given JSON. Mode 0
 * handles a conversation; any other mode handles a ticket reply, which also shows a confirmation
 * message.
 */
package app.ui;

import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class FormResultTask implements Runnable {
    public final EditText input;
    public final int mode;
    public final org.json.JSONObject data;
    public final MainActivity activity;

    public FormResultTask(MainActivity activity, EditText input, org.json.JSONObject data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.input = input;
        this.data = data;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity conversationActivity = this.activity;
                // Both flags change before showConversation runs, so the redraw sees the send as
                // finished.
                conversationActivity.seeking = true;
                conversationActivity.sendingConversationMessage = false;
                this.input.setText("");
                this.activity.showConversation(this.data);
                break;
            case 1:
            default:
                MainActivity ticketActivity = this.activity;
                ticketActivity.sendingTicketReply = false;
                this.input.setText("");
                // The ticket is redrawn first, and only then is the confirmation message of kind 2
                // shown.
                this.activity.renderTicketDetail(this.data);
                this.activity.showMessage(2, "پاسخ شما ثبت شد.");
                break;
        }
    }
}
