/*
 * Click handler that stores the selected entry in the fragment's selectedMovieFile, then starts
 * the fragment's download flow with both permission launchers and the entry's file name.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import com.dorrorel.movie.data.model.download.movie.Language

internal class FileItemDownloadClick(
    private val fragment: MovieFragment,
    private val selectedQuality: Language,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>?,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.selectedMovieFile = selectedQuality
        // scopedPermissionResult is force-unwrapped, so a null launcher throws
        // NullPointerException on click.
        fragment.onViewCreatedOnDownload(
            scopedPermissionResult!!,
            permissionLauncher,
            selectedQuality.fileName
        )
    }
}
