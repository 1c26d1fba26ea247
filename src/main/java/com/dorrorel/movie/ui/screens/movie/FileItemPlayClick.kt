/*
 * Click handler that ignores the position and opens a BookmarkDialog asking which player should
 * play the selected entry. The dialog has two buttons with list ids "1" and "2", and
 * PlayerChoiceClick handles the choice.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.bookmark.SaveButtonList
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.ui.dialogs.BookmarkDialog

internal class FileItemPlayClick(
    private val fragment: MovieFragment,
    private val selectedQuality: Language,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // The list ids must match PlayerChoiceClick, where "1" opens the local player and any
        // other id goes to openMXPlayer.
        BookmarkDialog(
            fragment.requireContext(),
            "ویدیو با پلیر داخلی اپلیکیشن پخش شود یا MX Player؟\nپلیر داخلی مصرف باطری کمتری دارد اما در دستگاه های قدیمی قادر به پخش نسخه های x265 نیست.",
            listOf(
                SaveButtonList(
                    "پلیر داخلی",
                    "1",
                    null
                ),
                SaveButtonList(
                    "MX Player",
                    "2",
                    null
                )
            ),
            PlayerChoiceClick(fragment, selectedQuality)
        ).show()
    }
}
