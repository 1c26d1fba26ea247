package app.movie.tasks;

import app.api2.SessionStore;

import net.dorrorel.movie.MainActivity;

/**
 * Code 0 reloads content. Any other code handles the scheduled refresh callback.
 */
public final class ActivityTask implements Runnable {
    public final int actionCode;
    public final MainActivity activity;

    public ActivityTask(MainActivity activity, int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.actionCode) {
            case 0:
                mainActivity.reloadContent(true);
                return;
            default:
                // Cleared first, so the flag stays false whenever no new refresh is scheduled.
                mainActivity.refreshScheduled = false;
                SessionStore sessionStore = mainActivity.sessionStore;
                // Retries in 300 ms only while a refresh is pending, none is running, and there is
                // no session store or the session has an access token.
                if (mainActivity.pendingRefresh != null
                        && !mainActivity.isRefreshing()
                        && (sessionStore == null || sessionStore.hasAccessToken())) {
                    mainActivity.scheduleRefresh(300L);
                    return;
                }
                return;
        }
    }
}
