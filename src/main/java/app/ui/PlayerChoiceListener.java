/*
 * Handles a click on one choice in a player dialog. It dismisses the dialog, then passes the URL
 * and title to the activity's startDownload with one of two player keys: the first for mode 0 and
 * the second for any other mode.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import net.dorrorel.movie.MainActivity;

public final class PlayerChoiceListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final Dialog dialog;
    public final String url;
    public final String title;

    public PlayerChoiceListener(MainActivity activity, Dialog dialog, String url, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                activity.startDownload("vlc", url, title);
                return;
            default:
                dialog.dismiss();
                activity.startDownload("mx_player", url, title);
                return;
        }
    }
}
