/*
 * Runs the confirmed choice from a dialog on a JSON item. The dialog is dismissed first in both
 * branches. Action 0 deletes a list. Any other code passes the item id and the current scroll
 * offset to a background MainActivityTask2 with code 2. Both branches read the item's "id" with a
 * default of 0 and do nothing further when it is below 1.
 */
package app.movie.tasks;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ConfirmActionListener implements View.OnClickListener {
    public final int actionCode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final JSONObject item;

    public ConfirmActionListener(MainActivity activity, Dialog dialog, JSONObject item,
            int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        JSONObject item = this.item;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        switch (this.actionCode) {
            case 0:
                {
                    dialog.dismiss();
                    int listId = item.optInt("id", 0);
                    // A missing status is treated as "pending" before normalizeStatus runs. The
                    // result is passed to the delete task.
                    String status = MainActivity.normalizeStatus(item.optString("status", "pending"));
                    if (listId < 1) {
                        mainActivity.showMessage(3, "لیست معتبر نیست.");
                        return;
                    } else {
                        mainActivity.showMessage(1, "درحال حذف لیست ...");
                        // The progress message appears before the task is queued. Code 5 selects
                        // the delete action inside ActivityActionTask.
                        mainActivity.executor.execute(new ActivityActionTask(mainActivity, listId, status, 5));
                        return;
                    }
                }
            default:
                {
                    dialog.dismiss();
                    int checkedId = item.optInt("id", 0);
                    // An item already marked is_reported is skipped silently, just like an item
                    // without a valid id.
                    if (checkedId < 1 || item.optBoolean("is_reported", false)) {
                        return;
                    }
                    int itemId = item.optInt("id", 0);
                    View scrollView = mainActivity.scrollView;
                    // Without a scroll view, scroll position 0 is sent.
                    int scrollY = scrollView != null
                            ? scrollView.getScrollY()
                            : 0;
                    mainActivity.executor.execute(new MainActivityTask2(mainActivity, itemId, scrollY, 2));
                    return;
                }
        }
    }
}
