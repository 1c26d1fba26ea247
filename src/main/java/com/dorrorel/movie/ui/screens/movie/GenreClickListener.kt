/*
 * Maps a clicked chip position to a genre or a country and navigates to it from the movie screen.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.movie.Movie
import com.dorrorel.movie.data.model.navigateToMovie

internal class GenreClickListener(
    private val fragment: MovieFragment,
    private val data: Movie
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Out-of-range genre positions throw and fall to the catch; with 3 genres, position 4
        // opens country[1].
        try {
            fragment.navigateToMovie(data.genre!![position], from = From.Movie)
        } catch (_: Exception) {
            // Positions past the genres belong to the countries that follow them
            fragment.navigateToMovie(data.country!![position - data.genre!!.size], from = From.Movie)
        }
    }
}
