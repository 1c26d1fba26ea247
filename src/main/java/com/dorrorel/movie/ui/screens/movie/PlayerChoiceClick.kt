/*
 * Handles the choice from FileItemPlayClick's player dialog for the selected entry. List id "1"
 * opens the local player with the download link, both subtitle links, the title and the file id.
 * Any other id opens openMXPlayer with the link and subtitles. The dialog is dismissed in both
 * cases.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog
import com.dorrorel.movie.data.model.bookmark.SaveButtonList
import com.dorrorel.movie.data.model.download.movie.Language

internal class PlayerChoiceClick(
    private val fragment: MovieFragment,
    private val selectedQuality: Language,
) : (SaveButtonList, Dialog) -> Unit {
    override fun invoke(item: SaveButtonList, dialog: Dialog) {
        if (item.listId == "1") {
            // No played_ preference is written on this path.
            fragment.openLocalPlayer(
                selectedQuality.downloadLink,
                selectedQuality.persianSubtitleLink,
                selectedQuality.englishSubtitleLink,
                selectedQuality.titlePlayOnline,
                selectedQuality.fileId
            )
        } else {
            // put 0 for mxplayer
            fragment.sharedPreferences.edit().putString("played_${selectedQuality.fileId}", "0")
                .apply()
            // The played_ flag is saved before the launch, so IsFileWatchedCheck counts the file
            // as watched whatever openMXPlayer then does.
            fragment.openMXPlayer(
                selectedQuality.downloadLink,
                selectedQuality.persianSubtitleLink,
                selectedQuality.englishSubtitleLink,
            )
        }
        dialog.dismiss()
    }
}
