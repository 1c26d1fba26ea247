/*
 * Plays a series file chosen from a player-choice dialog. List id "1" opens the in-app player with
 * title and id; any other id opens the external player with links only. The dialog is dismissed
 * either way.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog
import com.dorrorel.movie.data.model.bookmark.SaveButtonList
import com.dorrorel.movie.data.model.download.series.File

@Suppress("DEPRECATION")
class FileItemPlayerChooser(
    private val fragment: MovieFragment,
    private val file: File?
) : (SaveButtonList, Dialog) -> Unit
{
    override fun invoke(item: SaveButtonList, dialog: Dialog) {
        if (item.listId == "1") {

            fragment.openLocalPlayer(
                file?.downloadLink, file?.persianSubtitleLink, file?.englishSubtitleLink,
                file?.titlePlayOnline, file?.fileId
            )

        } else {
            // Stores "0" under "played_" plus the file id, e.g. "played_42"; a null file gives
            // "played_null".
            fragment.sharedPreferences.edit()
                .putString("played_" + file?.fileId, "0")
                .apply()
            fragment.openMXPlayer(
                file?.downloadLink, file?.persianSubtitleLink, file?.englishSubtitleLink
            )
        }
        dialog.dismiss()
    }
}
