/*
 * Handles a chosen download type for MovieFragment: it records the type on the fragment, then asks
 * the fragment to download with it, and the callback either adds the download or starts the
 * storage permission request.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.dorrorel.movie.utils.checkStoragePermission

internal class OnDownloadTypeSelected(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        fragment.selectedType = type
        // downloadType must already be set on the fragment before this runs, because the !! throws
        // NullPointerException when it is null.
        val downloadType = fragment.downloadType!!
        fragment.download(downloadType, type) {
            if (checkStoragePermission(fragment.requireContext()))
                fragment.addDownload(type)
            else
                fragment.requestPermission(scopedPermissionResult, permissionLauncher)
        }
    }
}
