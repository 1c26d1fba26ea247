/*
 * Routes a click on a movie action to the activity, handing over the item and detail JSON captured
 * when the listener was built; the mode picks the target, so one listener class serves two
 * buttons.
 */
package app.ui;

import android.view.View;

import net.dorrorel.movie.MainActivity;

import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final JSONObject item;
    public final JSONObject detail;

    public ActionClickListener(int mode, MainActivity activity, JSONObject item, JSONObject detail) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
        this.detail = detail;
    }

    @Override
    public final void onClick(View view) {
        JSONObject jsonObject = this.detail;
        JSONObject jsonObject2 = this.item;
        MainActivity activity = this.activity;
        // Only mode 0 opens the download dialog; every other value, not just 1, falls through to
        // online playback with the same two JSON objects.
        switch (this.mode) {
            case 0:
                activity.showDownloadDialog(jsonObject2, jsonObject);
                return;
            default:
                activity.playOnline(jsonObject2, jsonObject);
                return;
        }
    }
}
