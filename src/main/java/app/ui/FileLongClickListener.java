/*
 * On a long press on a file, turns on the filtered selection mode, toggles that file's selection,
 * and redraws the downloads screen from a freshly built "files" state. Both kinds run the same
 * steps. Returning true consumes the long press, so no ordinary click follows it.
 */
package app.ui;

import android.view.View;

import java.io.File;

import net.dorrorel.movie.MainActivity;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final MainActivity activity;
    public final File file;

    public FileLongClickListener(MainActivity activity, File file, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                    MainActivity self = activity;
                    // The flag is set and the selection toggled before the state is rebuilt, so
                    // the redrawn list reflects both changes.
                    self.filtered = true;
                    self.toggleFileSelection(file);
                    self.showDownloads(self.buildDownloadState("files"));
                    return true;
                }
            default: {
                    MainActivity self = activity;
                    self.filtered = true;
                    self.toggleFileSelection(file);
                    self.showDownloads(self.buildDownloadState("files"));
                    return true;
                }
        }
    }
}
