/*
 * Position predicate that ignores the position and is true when the selected entry has a non-null
 * persianSubtitleLink.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.download.movie.Language

class HasPersianSubtitle(private val selectedQuality: Language) : (Int) -> Boolean {
    override fun invoke(position: Int): Boolean {
        return selectedQuality.persianSubtitleLink != null
    }
}
