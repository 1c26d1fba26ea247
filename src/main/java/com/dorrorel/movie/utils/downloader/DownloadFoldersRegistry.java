/*
 * Collects folders and creates them later in one step. registerAndGet records a folder and returns
 * it unchanged, and boot calls mkdirs on each recorded folder in the order they were registered. A
 * folder registered twice is kept twice, and the result of mkdirs is not checked.
 */
package com.dorrorel.movie.utils.downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadFoldersRegistry {
    public static final int $stable = 8;
    private final List<File> foldersToCreate = new ArrayList<>();

    public final File registerAndGet(File folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        this.foldersToCreate.add(folder);
        return folder;
    }

    public final void boot() {
        Iterator<File> it = this.foldersToCreate.iterator();
        while (it.hasNext()) {
            it.next().mkdirs();
        }
    }
}
