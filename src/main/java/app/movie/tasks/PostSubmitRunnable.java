/*
 * Finishes a successful send on the activity: mode 0 completes a conversation message, and any
 * other mode completes a support ticket reply. Both clear their sending flag and the input field,
 * then render the given server response. The ticket branch also shows a toast.
 */
package app.movie.tasks;

import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class PostSubmitRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final EditText input;
    public final JSONObject response;

    public PostSubmitRunnable(MainActivity activity, EditText input, JSONObject response, int kind) {
        mode = kind;
        this.activity = activity;
        this.input = input;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity detailActivity = activity;
                // This is raised before showConversation renders the response, so that render
                // already sees it.
                detailActivity.conversationScrollToEnd = true;
                detailActivity.conversationSending = false;
                input.setText("");
                detailActivity.showConversation(response);
                return;
            default:
                MainActivity supportActivity = activity;
                supportActivity.ticketReplySending = false;
                input.setText("");
                supportActivity.showTicket(response);
                supportActivity.showToast(2, "پاسخ شما ثبت شد.");
                return;
        }
    }
}
