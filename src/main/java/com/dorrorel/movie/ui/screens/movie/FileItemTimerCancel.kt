/*
 * Cancels the fragment's file-item timer if one exists, ignoring the position.
 */
package com.dorrorel.movie.ui.screens.movie

class FileItemTimerCancel(private val fragment: MovieFragment) : (Int) -> Unit
{
    override fun invoke(position: Int) {
        fragment.fileItemTimer?.cancel()
    }
}
