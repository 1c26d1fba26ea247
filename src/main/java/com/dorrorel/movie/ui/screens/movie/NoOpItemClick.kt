/*
 * Click handler that ignores the position and does nothing.
 */
package com.dorrorel.movie.ui.screens.movie

object NoOpItemClick : (Int) -> Unit {
    override fun invoke(position: Int) {
    }
}
