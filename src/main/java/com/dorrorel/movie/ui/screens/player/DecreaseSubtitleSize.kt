package com.dorrorel.movie.ui.screens.player

import kotlinx.coroutines.delay

// Repeats every 200 ms until the coroutine is cancelled.
suspend fun PlayerActivity.decreaseSubtitleSize() {
    // Steps down one point per tick, stopping at 0; the range stays 0..50 together with the
    // increase loop.
    while (true) {
        if(subtitleSize > 0) {
            subtitleSize --
            binding.txtSubtitleSize?.text = subtitleSize.toString()
            updateSubtitleSize()
        }
        delay(200L)
    }
}
