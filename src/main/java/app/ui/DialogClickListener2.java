/*
 * Confirms a block or unblock of a user. A click dismisses the dialog, shows status message type 1
 * and queues a UserActionTask with action 3 for the stored user id and JSON. The task's boolean is
 * true for kind 0 and false for any other kind.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogClickListener2 implements View.OnClickListener {
  public final int kind;
  public final MainActivity activity;
  public final Dialog dialog;
  public final int userId;
  public final JSONObject user;

  public DialogClickListener2(
      MainActivity activity, Dialog dialog, int userId, JSONObject user, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.dialog = dialog;
    this.userId = userId;
    this.user = user;
  }

  @Override
  public void onClick(View view) {
    Dialog dialog = this.dialog;
    switch (kind) {
      case 0: {
        dialog.dismiss();
        activity.showMessage(1, "\u062f\u0631\u062d\u0627\u0644 \u0628\u0644\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631 ...");
        // The two branches differ only in the status text and the final boolean flag.
        activity.executor.execute(
            new UserActionTask(userId, 3, activity, user, true));
        return;
      }
      default: {
        dialog.dismiss();
        activity.showMessage(1, "\u062f\u0631\u062d\u0627\u0644 \u0631\u0641\u0639 \u0628\u0644\u0627\u06a9 \u06a9\u0627\u0631\u0628\u0631 ...");
        activity.executor.execute(
            new UserActionTask(userId, 3, activity, user, false));
        return;
      }
    }
  }
}
