/*
 * Builds, without creating anything on disk, the folder where a downloaded movie or series episode
 * is saved, under a Download directory on either an app storage volume's root or shared storage.
 * Both overloads compute the same base and differ only in the subfolders they append.
 */
package com.dorrorel.movie.utils.downloader

import android.content.Context
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

fun Context.generateDownloadPath(
    isExternal: Boolean = false,
    folderName: String
): File {
    val pathBuilder = if (isExternal) {
        val externalStorageVolumes = ContextCompat.getExternalFilesDirs(this, null)
        // Takes the last per-volume app directory; splitting "/storage/emulated/0/Android/..."
        // gives "", "storage", "emulated", "0", so emulated volumes keep four segments and others
        // three.
        val primaryExternalStorage = externalStorageVolumes.last()
        // Keep only the storage volume root (e.g. "/storage/XXXX-XXXX")
        primaryExternalStorage.absolutePath.split("/")
            .take(if (Environment.isExternalStorageEmulated(primaryExternalStorage)) 4 else 3)
            .joinToString("/") + "/Download"
    } else {
        // Otherwise the shared storage root is used, e.g. /storage/emulated/0/Download.
        Environment.getExternalStorageDirectory().path + "/Download"
    }

    val directory = File(pathBuilder)

    // Movies go under AlmasMovie/Movie/<folderName>; the directory is not created here.
    val file = File("${directory.path}/AlmasMovie/Movie/$folderName")
    return file
}

fun Context.generateDownloadPath(
    isExternal: Boolean = false,
    folderName: String,
    seasonName: String,
    qualityName: String
): File {

    val pathBuilder = if (isExternal) {
        val externalStorageVolumes = ContextCompat.getExternalFilesDirs(this, null)
        val primaryExternalStorage = externalStorageVolumes.last()
        // Keep only the storage volume root (e.g. "/storage/XXXX-XXXX")
        primaryExternalStorage.absolutePath.split("/")
            .take(if (Environment.isExternalStorageEmulated(primaryExternalStorage)) 4 else 3)
            .joinToString("/") + "/Download"
    } else {
        Environment.getExternalStorageDirectory().path + "/Download"
    }
    val directory = File(pathBuilder)

    // Series nest season, then quality, under AlmasMovie/Series/<folderName>.
    return File("${directory.path}/AlmasMovie/Series/$folderName/$seasonName/$qualityName")
}
