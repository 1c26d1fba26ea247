/*
 * Routes subtitleUri emissions to a SubtitleUriCollector until the flow ends or the coroutine is
 * cancelled.
 */
package com.dorrorel.movie.ui.screens.player

suspend fun PlayerActivity.collectSubtitleUri(){
    viewModel.subtitleUri.collect(SubtitleUriCollector(this))
}
