/*
 * Filters files for video browsing, and rejects null files in every mode. Mode 0 accepts readable
 * directories and readable files whose names MainActivity.isVideoFileName accepts. Any other mode
 * accepts only those readable video files, not directories.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

import net.dorrorel.movie.MainActivity;

public final class VideoFileFilter implements FileFilter {
    public final int mode;
    public final MainActivity activity;

    public VideoFileFilter(MainActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final boolean accept(File file) {
        boolean z = false;
        switch (this.mode) {
            case 0:
                if (file == null || !file.canRead()) {
                    return false;
                }
                if (file.isDirectory() || (file.isFile() && MainActivity.isVideoFileName(file.getName()))) {
                    z = true;
                }
                return z;
            default:
                if (file != null && file.isFile() && file.canRead() && MainActivity.isVideoFileName(file.getName())) {
                    z = true;
                }
                return z;
        }
    }
}
