package app.task;

import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

/**
 * UI-thread completion of a posted comment (SessionLoadTask): clears the input and shows the server's message. The
 * request key and the spoiler flag are those the comment was sent with; SessionLoadTask releases the key and the send
 * button (MainActivity.handleViewAction) after this runs.
 */
public final class PageUpdateTask implements Runnable {
    public final MainActivity activity;
    public final String requestKey;
    public final String text;
    public final boolean spoiler;
    public final EditText input;
    public final String message;

    public PageUpdateTask(MainActivity activity, String requestKey, String text, boolean spoiler, EditText input, String message) {
        this.activity = activity;
        this.requestKey = requestKey;
        this.text = text;
        this.spoiler = spoiler;
        this.input = input;
        this.message = message;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // The field is cleared only while it still holds the text that was sent; anything typed since stays.
        if (input.getText().toString().trim().equals(text)) input.setText("");
        activity.showMessage(2, MainActivity.messageOrDefault(message, "کامنت شما ثبت شد."));
    }
}
