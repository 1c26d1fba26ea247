/*
 * Reports a failed user-list load to the activity, passing the query, token, flag, page and append
 * values through unchanged. The message comes from messageOrDefault, given the stored error key
 * and a default text saying that fetching user lists failed.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

public final class UserListLoadTask implements Runnable {
    public final MainActivity activity;
    public final String query;
    public final String token;
    public final boolean flag;
    public final int page;
    public final String errorKey;
    public final boolean append;

    public UserListLoadTask(MainActivity activity, String query, String token, boolean flag, int page, String errorKey, boolean append) {
        this.activity = activity;
        this.query = query;
        this.token = token;
        this.flag = flag;
        this.page = page;
        this.errorKey = errorKey;
        this.append = append;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String string = MainActivity.messageOrDefault(this.errorKey, "دریافت لیست\u200cهای کاربران ناموفق بود.");
        activity.onUserListsFailed(this.query, token, flag, page, string, append);
    }
}
