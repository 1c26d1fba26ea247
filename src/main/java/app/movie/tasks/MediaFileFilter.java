/*
 * Filters files for the activity's media picking: mode 0 accepts readable directories and readable
 * regular files whose names pass isMediaFileName, and any other mode accepts only such files,
 * never directories. A null or unreadable file is rejected in both modes.
 */
package app.movie.tasks;

import java.io.File;
import java.io.FileFilter;

import net.dorrorel.movie.MainActivity;

public final class MediaFileFilter implements FileFilter {
    public final MainActivity activity;
    public final int mode;

    public MediaFileFilter(MainActivity activity, int mode) {
        super();
        this.activity = activity;
        this.mode = mode;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        boolean result = false;

        switch (mode) {
            case 0:
                // Readable directories, or readable files with a supported name
                if (file == null || !file.canRead()) {
                    result = false;
                }
                else {
                    // A readable entry that is neither a directory nor a regular file stays
                    // rejected.
                    if (!file.isDirectory()) {
                        if (file.isFile() && MainActivity.isMediaFileName(file.getName())) {
                            result = true;
                        }
                    }
                    else {
                        result = true;
                    }
                }

                return result;
            default:
                if (file != null && file.isFile() && file.canRead() && MainActivity.isMediaFileName(file.getName())) {
                    result = true;
                }
                return result;
        }
    }
}
