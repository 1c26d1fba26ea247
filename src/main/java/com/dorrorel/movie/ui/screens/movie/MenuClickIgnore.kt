/*
 * A shared menu click handler that does nothing with the clicked MovieMenu.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.MovieMenu

internal object MenuClickIgnore : (MovieMenu) -> Unit {
    override fun invoke(it: MovieMenu) {}
}
