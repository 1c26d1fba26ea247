/*
 * Comparator whose ordering is picked by a mode fixed at construction. Modes 0, 1 and the default
 * expect File arguments and mode 2 expects Strings, so an element of the wrong type throws
 * ClassCastException.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

public final class FileSortComparator implements Comparator {
    public final int mode;

    public FileSortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                File firstFile = (File)first;
                File secondFile = (File)second;
                // Directories first, then by name
                return firstFile.isDirectory() != secondFile.isDirectory() ? (firstFile.isDirectory() ? -1 : 1) : firstFile.getName().compareToIgnoreCase(secondFile.getName());
            }
            case 1: {
                File firstFile = (File)first;
                File secondFile = (File)second;
                // Oldest first. A file that doesn't exist reports 0 and so sorts at the start.
                return Long.compare(firstFile.lastModified(), secondFile.lastModified());
            }
            case 2: {
                String firstText = (String)first;
                String secondText = (String)second;
                // Case-sensitive natural String order, unlike the name-based modes.
                return firstText.compareTo(secondText);
            }
            default: {
                File firstFile = (File)first;
                File secondFile = (File)second;
                return firstFile.getName().compareToIgnoreCase(secondFile.getName());
            }
        }
    }
}
