/*
 * Navigates to whichever MovieContent item is clicked in a menu, marking the navigation as
 * starting from the movie screen.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.MovieContent
import com.dorrorel.movie.data.model.navigateToMovie

internal class MenuContentClickListener(
    private val fragment: MovieFragment
) : (MovieContent) -> Unit {
    override fun invoke(it: MovieContent) {
        fragment.navigateToMovie(it, from = From.Movie)
    }
}
