/*
 * Records the tapped series file, with the quality and season it came from, in the fragment's
 * fields, then starts the fragment's download flow with the two result launchers and the file's
 * name.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.dorrorel.movie.data.model.download.series.Quality
import com.dorrorel.movie.data.model.download.series.Season

class FileItemDownloadHandler(
    private val selectedQuality: Quality,
    private val fragment: MovieFragment,
    private val selectedSeason: Season,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Uses the same one-based key lookup, so position 2 reads key "3"; files must be non-null.
        fragment.selectedSeriesFile = selectedQuality.files!![(position + 1).toString()]
        fragment.selectedQualityDl = selectedQuality
        fragment.selectedSeasonDl = selectedSeason
        fragment.onViewCreatedOnDownload(
            scopedPermissionResult,
            permissionLauncher,
            fragment.selectedSeriesFile?.fileName
        )
    }
}
