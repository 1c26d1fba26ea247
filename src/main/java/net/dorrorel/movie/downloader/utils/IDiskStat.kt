package net.dorrorel.movie.downloader.utils

import java.io.File

fun interface IDiskStat {
    /** Free bytes on the storage that holds path (an existing folder). */
    fun getRemainingSpace(path: File): Long
}
