/*
 * Reports a failed info request to MainActivity, with the action code choosing how. Action 0
 * renders an info state that carries an error message and an empty item list. Every other code
 * shows a connection-failure message and then an info error view, which gets the stored query,
 * title, type and userId plus two empty strings.
 */
package app.movie.tasks;

import net.dorrorel.movie.MainActivity;

import org.json.JSONArray;

public final class InfoTask implements Runnable {
    /**
     * Selects the branch in run: 0 renders an error state, and any other value shows a connection
     * failure.
     */
    public final int action;
    public final MainActivity activity;
    public final String query;
    public final String title;
    public final String type;
    public final String userId;

    public InfoTask(int action, String query, String title, String type, String id, MainActivity activity) {
        this.action = action;
        this.activity = activity;
        this.query = query;
        this.title = title;
        this.type = type;
        this.userId = id;
    }

    @Override
    public final void run() {
        String empty;
        switch (action) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // In this branch the userId field supplies the message text, and the fixed text is
                // passed to messageOrFallback as the fallback.
                String message = MainActivity.messageOrFallback(this.userId, "دریافت اطلاعات ناموفق بود.");
                JSONArray items = new JSONArray();
                String query = this.query;
                String title = this.title;
                String type = this.type;
                // The items array is new and empty, so the rendered state carries no results.
                mainActivity.renderInfoState(MainActivity.buildInfoState(query, title, type, false, true, message, items));
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                mainActivity.showMessage(3, "ارتباط برقرار نشد. دوباره تلاش کنید.");
                String query = this.query;
                String type = this.type;
                String title = this.title;
                String userId = this.userId;
                // The same empty string fills two slots of showInfoError, so no value is passed
                // for either of them.
                empty = "";
                mainActivity.showInfoError("ارتباط برقرار نشد. دوباره تلاش کنید.", query, empty, title, type, userId, empty);
                return;
            }
        }
    }
}
