/*
 * Starts a background reload of one page of a list after clearing the comment list and hiding the
 * controls.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class ReloadClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int page;
    public final boolean forceRefresh;

    public ReloadClickListener(int page, MainActivity activity, boolean forceRefresh) {
        this.activity = activity;
        this.page = page;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        int page = this.page;
        // Pages start at 1, so 0 or a negative page is refused with a message and nothing is
        // cleared.
        if (page < 1) {
            mainActivity.showMessage(1, "لیست معتبر نیست.");
            return;
        }
        mainActivity.clearCommentsList();
        mainActivity.hideControls();
        mainActivity.executor.execute(new BackgroundTask(page, mainActivity, this.forceRefresh));
    }
}
