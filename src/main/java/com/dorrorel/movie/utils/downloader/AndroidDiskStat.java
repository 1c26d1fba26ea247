/*
 * Implements IDiskStat with Android's StatFs, returning the bytes available to the app on the file
 * system that holds the given path; a null path throws from the Kotlin parameter check.
 */
package com.dorrorel.movie.utils.downloader;

import android.os.StatFs;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import net.dorrorel.movie.downloader.utils.IDiskStat;

public final class AndroidDiskStat implements IDiskStat {
    public static final int $stable = 0;

    @Override
    public long getRemainingSpace(File path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return new StatFs(path.toString()).getAvailableBytes();
    }
}
