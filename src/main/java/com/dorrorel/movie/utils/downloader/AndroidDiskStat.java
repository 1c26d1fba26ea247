package com.dorrorel.movie.utils.downloader;

import android.os.StatFs;

import java.io.File;

import ob.e_2;

import p6.a_2;

public final class AndroidDiskStat implements a_2 {
    public static final int $stable = 0;

    @Override
    public long getRemainingSpace(File path) {
        e_2.t(path, "path");
        // StatFs reports on the file system holding path; a path that does not exist makes it
        // throw.
        return new StatFs(path.toString()).getAvailableBytes();
    }
}
