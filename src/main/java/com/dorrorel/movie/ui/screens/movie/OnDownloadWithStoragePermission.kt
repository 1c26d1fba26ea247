/*
 * Starts a download of type 1 on MovieFragment when storage permission is already granted;
 * otherwise it hands both launchers to the fragment's permission request.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.dorrorel.movie.utils.checkStoragePermission

internal class OnDownloadWithStoragePermission(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : () -> Unit {
    override fun invoke() {
        if (checkStoragePermission(fragment.requireContext()))
            // Unlike OnDownloadTypeSelected, the type here is fixed at 1 and no selectedType is
            // recorded.
            fragment.addDownload(1)
        else
            fragment.requestPermission(scopedPermissionResult, permissionLauncher)
    }
}
