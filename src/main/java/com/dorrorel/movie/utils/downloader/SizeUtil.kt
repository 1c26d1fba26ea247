package com.dorrorel.movie.utils.downloader

import java.util.Locale

private val sizeUnits = arrayOf("B", "KB", "MB", "GB", "TB")

/** 1536 gives "1.5 KB"; a negative size (length not known) gives "unknown". */
fun Long.convertSizeToHumanReadable(): String {
    if (this < 0) return "unknown"
    var size = toDouble()
    var unit = 0
    while (size >= 1024 && unit < sizeUnits.lastIndex) {
        size /= 1024
        unit++
    }
    return if (unit == 0) "$this B" else String.format(Locale.US, "%.1f %s", size, sizeUnits[unit])
}

/** Bytes per perUnit, e.g. 2048.convertSpeedToHumanReadable("s") gives "2.0 KB/s". */
fun Long.convertSpeedToHumanReadable(perUnit: String): String = "${convertSizeToHumanReadable()}/$perUnit"
