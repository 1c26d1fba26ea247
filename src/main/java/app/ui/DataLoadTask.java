/*
 * Runnable with two behaviours chosen by the constructor that built it. Mode 0 fetches data for
 * the key through activity.apiClient3 and posts a ListDialogTask with the original JSON and the
 * fetched data to the UI thread, or an ActivityActionTask2 with code 7 on any exception. Mode 1
 * shows a ticket page built from the JSON, passing the key together with a fixed fallback text
 * through firstNonEmpty.
 */
package app.ui;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class DataLoadTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String key;
    public final JSONObject json;

    /**
     * The two constructors differ only in parameter order, and that order alone sets the mode, so
     * swapping the key and json arguments changes what run does.
     */
    public DataLoadTask(MainActivity activity, String key, JSONObject json) {
        this.mode = 0;
        this.activity = activity;
        this.key = key;
        this.json = json;
    }

    public DataLoadTask(MainActivity activity, JSONObject json, String key) {
        this.mode = 1;
        this.activity = activity;
        this.json = json;
        this.key = key;
    }

    @Override
    public final void run() {
        JSONObject jsonObject = this.json;
        String key = this.key;
        MainActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                try {
                    // Mode 0 blocks on a network fetch, so it belongs on a worker thread; both
                    // outcomes reach the views only through runOnUiThread.
                    JSONObject result = activity.apiClient3.fetch(key).data;
                    activity.runOnUiThread(new ListDialogTask(0, activity, jsonObject, result));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityActionTask2(activity, 7));
                }
                return;
            }
            default: {
                // Mode 1 calls showPage directly without runOnUiThread, so a task built this way
                // has to be run on the UI thread itself.
                activity.showPage(MainActivity.buildTicketPage(jsonObject, false, true,
                        MainActivity.firstNonEmpty(key, "دریافت تیکت ناموفق بود.")));
                return;
            }
        }
    }
}
