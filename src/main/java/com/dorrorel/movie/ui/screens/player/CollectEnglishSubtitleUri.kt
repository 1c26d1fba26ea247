/*
 * Routes englishSubtitleUri emissions to an EnglishSubtitleCollector until the flow ends or the
 * coroutine is cancelled.
 */
package com.dorrorel.movie.ui.screens.player

suspend fun PlayerActivity.collectEnglishSubtitleUri(){
    viewModel.englishSubtitleUri.collect(EnglishSubtitleCollector(this))
}
