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

    public PlayerChoiceListener(MainActivity activity, Dialog dialog, String url, String title, int i) {
        this.mode = i;
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        String str = this.title;
        String str2 = this.url;
        Dialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        // Mode 0 starts the download for "vlc" and any other mode for "mx_player". The dialog is
        // dismissed first in both cases.
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                mainActivity.startDownload("vlc", str2, str);
                return;
            default:
                dialog.dismiss();
                mainActivity.startDownload("mx_player", str2, str);
                return;
        }
    }
}
