/*
 * Accepts only directories whose name is exactly 43 characters drawn from letters, digits,
 * underscore and hyphen.
 */
package app.movie.tasks;

import java.io.File;
import java.io.FileFilter;

public final class HashDirFilter implements FileFilter {
    @Override
    public boolean accept(File entry) {
        String name;
        return entry.isDirectory() && (name = entry.getName()).matches("[A-Za-z0-9_-]{43}");
    }
}
