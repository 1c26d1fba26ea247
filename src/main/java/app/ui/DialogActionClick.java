/*
 * Click handler for a dialog button whose mode, fixed at construction, picks one of four actions
 * on the dialog's JSON item. Every branch first dismisses the dialog, then shows a message, hands
 * a task to the activity's executor, or opens the internal player.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DialogActionClick implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final JSONObject item;
    public final int mode;

    public DialogActionClick(MainActivity mainActivity, Dialog dialog, JSONObject jSONObject, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.dialog = dialog;
        this.item = jSONObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JSONObject jSONObject = this.item;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                // A missing or non-numeric id yields 0, so any id below 1 is rejected with a
                // message and no task is started. Status defaults to pending before it is
                // normalized.
                int optInt = jSONObject.optInt("id", 0);
                String normalizeStatus = MainActivity.normalizeStatus(jSONObject.optString("status", "pending"));
                if (optInt < 1) {
                    mainActivity.showMessage(3, "لیست معتبر نیست.");
                    return;
                } else {
                    mainActivity.showMessage(1, "درحال حذف لیست ...");
                    mainActivity.executor.execute(new MessageTask(mainActivity, optInt, normalizeStatus, 2));
                    return;
                }
            case 1:
                dialog.dismiss();
                if (jSONObject.optInt("id", 0) >= 1 && !jSONObject.optBoolean("is_reported", false)) {
                    // Runs only for a positive id that is not already marked is_reported;
                    // otherwise the click just closes the dialog. The current scroll offset is
                    // passed along, or 0 when scrollView is null.
                    mainActivity.executor.execute(new DownloadProgressTask(mainActivity, jSONObject.optInt("id", 0), mainActivity.scrollView == null ? 0 : mainActivity.scrollView.getScrollY(), 3));
                    return;
                }
                return;
            case 2:
                dialog.dismiss();
                String optString = jSONObject.optString("id", "");
                // A whitespace-only id counts as empty and stops here; otherwise the overlay is
                // shown before the task is queued.
                if (optString.trim().isEmpty()) {
                    mainActivity.showMessage(3, "بسته اشتراک انتخاب‌شده معتبر نیست.");
                    return;
                } else {
                    mainActivity.showOverlay();
                    mainActivity.executor.execute(new ErrorRunnable(mainActivity, optString, 27));
                    return;
                }
            // Any mode other than 0, 1 or 2 opens the item in the internal player.
            default:
                dialog.dismiss();
                mainActivity.openInternalPlayer(jSONObject);
                return;
        }
    }
}
