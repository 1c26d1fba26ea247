/*
 * Turns a clicked actor position into navigation to that entry of data.actors, tagged as coming
 * from the movie screen.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.movie.Movie
import com.dorrorel.movie.data.model.navigateToMovie

internal class ActorClickListener(
    private val fragment: MovieFragment,
    private val data: Movie
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        fragment.navigateToMovie(data.actors!![it], from = From.Movie)
    }
}
