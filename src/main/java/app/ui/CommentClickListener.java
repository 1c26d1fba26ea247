/*
 * Checks the comment form on click and hands the submission to the activity's executor as a
 * CommentSubmitTask, so the network work runs off the UI thread.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import net.dorrorel.movie.MainActivity;

/**
 * Handles the comment send button.
 */
public final class CommentClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int limit;
    public final int targetId;
    public final EditText input;
    public final CheckBox optionBox;

    public CommentClickListener(MainActivity activity, int limit, int targetId, EditText input, CheckBox optionBox) {
        this.activity = activity;
        this.limit = limit;
        this.targetId = targetId;
        this.input = input;
        this.optionBox = optionBox;
    }

    @Override
    public final void onClick(View view) {
        MainActivity a = activity;
        boolean anonymous = optionBox.isChecked();
        if (!activity.areCommentsEnabled()) {
            activity.showMessage(3, activity.commentsStatus());
            return;
        }
        // Edit mode depends on requestMethod equaling "list", and the literal comes first so a
        // null requestMethod just means not editing. In edit mode retryCount2 must be positive,
        // otherwise limit must be.
        boolean edit = "list".equals(activity.requestMethod);
        int editId = activity.retryCount2;
        int postId = limit;
        EditText inputBox = input;
        String text = inputBox.getText().toString().trim();
        // The text is trimmed before the length check, so "  a " counts as one character and is
        // rejected the same way as a missing id.
        if ((!edit && postId < 1) || (edit && editId < 1) || text.length() < 2) {
            activity.showMessage(1, "\u0645\u062a\u0646 \u06a9\u0627\u0645\u0646\u062a \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            return;
        }
        activity.executor.execute(new CommentSubmitTask(a, edit, editId, text, targetId, anonymous, postId, inputBox));
    }
}
