/*
 * Click listener that opens its MediaItem through the activity. mode is stored, but both switch
 * branches make the same openMediaItem call, so every mode value behaves the same.
 */
package app.ui;

import android.view.View;

import app.config.MediaItem;
import net.dorrorel.movie.MainActivity;

public final class ItemActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final MediaItem item;
    public final int mode;

    public ItemActionListener(MainActivity mainActivity, MediaItem mediaItem, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.item = mediaItem;
    }

    @Override
    public final void onClick(View view) {
        MediaItem mediaItem = this.item;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                mainActivity.openMediaItem(mediaItem);
                return;
            default:
                mainActivity.openMediaItem(mediaItem);
                return;
        }
    }
}
