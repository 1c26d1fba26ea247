/*
 * Reports a failed user-list load to the activity with the same arguments as UserListLoadTask. It
 * always sends the fixed default failure message instead of one taken from an error key.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class UserListRefreshTask implements Runnable {
    public final MainActivity activity;
    public final String query;
    public final String token;
    public final boolean flag;
    public final int page;
    public final boolean append;

    public UserListRefreshTask(MainActivity activity, String query, String token, boolean flag, int page, boolean append) {
        this.activity = activity;
        this.query = query;
        this.token = token;
        this.flag = flag;
        this.page = page;
        this.append = append;
    }

    @Override
    public final void run() {
        activity.onUserListsFailed(query, token, flag, page, "دریافت لیست\u200cهای کاربران ناموفق بود.", append);
    }
}
