/*
 * Handles the comment send button. It checks the target and the trimmed text. It rejects a second
 * send for the same target while one is tracked, puts the button and heading into a busy state,
 * and hands the work to a SessionLoadTask on the activity's executor. The activity's
 * commentTargetType and commentListId decide whether the comment goes to a list or to the type and
 * id given at construction.
 */
package app.movie.tasks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.api2.SessionStore;

import net.dorrorel.movie.MainActivity;

public final class CommentSubmitListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int type;
    public final int targetId;
    public final EditText inputField;
    public final CheckBox anonymousCheckBox;

    public CommentSubmitListener(MainActivity activity, int type, int targetId,
            EditText inputField, CheckBox anonymousCheckBox) {
        this.activity = activity;
        this.type = type;
        this.targetId = targetId;
        this.inputField = inputField;
        this.anonymousCheckBox = anonymousCheckBox;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // The anonymous choice is read at click time, not when the listener is built.
        boolean checked = anonymousCheckBox.isChecked();
        EditText editText = this.inputField;
        String text = editText.getText().toString().trim();
        boolean isList = "list".equals(mainActivity.commentTargetType);
        int listId = mainActivity.commentListId;
        int type = this.type;

        // A non-list target needs a type of at least 1, and a list target needs a list id of at
        // least 1. Either way the trimmed text must have two or more characters, so "a " is
        // rejected as "a". All three failures show the same prompt to enter the comment text.
        if ((!isList && type < 1) || (isList && listId < 1) || text.length() < 2) {
            mainActivity.showMessage(1, "متن کامنت را وارد کنید.");
            return;
        }
        int targetId = this.targetId;
        String requestKey = mainActivity.commentKey(type, targetId);
        // The key guards against sending the same comment twice while a request is running.
        if (mainActivity.pendingCommentKeys.add(requestKey)) {
            mainActivity.beginSubmit();
            // The clicked button is disabled and faded to 40% opacity. The task receives the key,
            // the field and the button, so it can act on them when the send finishes.
            view.setEnabled(false);
            view.setAlpha(0.4F);
            TextView heading =
                    mainActivity.commentSection != null
                            ? (TextView) mainActivity.commentSection.findViewWithTag("comment_heading")
                            : null;
            if (heading != null) {
                heading.setText("در حال ارسال…");
            }

            SessionStore sessionStore = mainActivity.sessionStore;
            // With no session store, the user id sent is 0.
            int userId = sessionStore != null ? sessionStore.getSessionOrEmpty().memberId : 0;

            mainActivity.executor.execute(new SessionLoadTask(activity, userId, isList, listId, text, targetId, checked, type, requestKey, editText, view));

        }
    }
}
