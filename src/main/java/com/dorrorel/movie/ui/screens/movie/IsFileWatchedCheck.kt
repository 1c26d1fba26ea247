/*
 * Position predicate that ignores the position and counts the selected entry as watched if any of
 * three sources says so.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.download.movie.Language

class IsFileWatchedCheck(
    private val fragment: MovieFragment,
    private val selectedQuality: Language,
) : (Int) -> Boolean {
    override fun invoke(position: Int): Boolean {
        // Any stored value counts, including the "0" that PlayerChoiceClick writes before
        // openMXPlayer.
        val isWatchOnline =
            fragment.sharedPreferences.getString("played_${selectedQuality.fileId}", null)
        val isCompleted =
            fragment.downloadViewModel.completedDownloads.value.any { it.link == selectedQuality.downloadLink }

        // Example: with no played_ preference and watched false, a completed download with the
        // same link still gives true.
        return (isCompleted || isWatchOnline != null || selectedQuality.watched)
    }
}
