/*
 * Runs on the UI thread or a handler and passes its stored tab, user id, swipe flag, page and mute
 * flag to handleListsResult unchanged, together with a fixed Persian message used when fetching
 * other users' lists fails.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

public final class UserListLoader implements Runnable {
    public final MainActivity activity;
    public final String tab;
    public final String userId;
    public final boolean swipe;
    public final int page;
    public final boolean mute;

    public UserListLoader(MainActivity activity, String tab, String userId, boolean swipe, int page, boolean mute) {
        this.activity = activity;
        this.tab = tab;
        this.userId = userId;
        this.swipe = swipe;
        this.page = page;
        this.mute = mute;
    }

    @Override
    public final void run() {
        String tab = this.tab;
        int page = this.page;
        boolean mute = this.mute;
        activity.handleListsResult(tab, userId, swipe, page, "دریافت لیست\u200cهای کاربران ناموفق بود.", mute);
    }
}
