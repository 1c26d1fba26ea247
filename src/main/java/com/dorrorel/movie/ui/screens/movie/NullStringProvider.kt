/*
 * Position-to-text provider that returns null for every position.
 */
package com.dorrorel.movie.ui.screens.movie

object NullStringProvider : (Int) -> String? {
    override fun invoke(position: Int): String? {
        return null
    }
}
