package com.dorrorel.movie.ui.screens.player

import kotlinx.coroutines.delay

// Repeats every 200 ms until the coroutine is cancelled.
suspend fun PlayerActivity.increaseSubtitleSize() {
    // Steps up one point per tick, stopping at 50; from 48, two ticks reach 50 and later ticks
    // change nothing.
    while (true) {
        if(subtitleSize < 50) {
            subtitleSize ++
            binding.txtSubtitleSize?.text = subtitleSize.toString()
            updateSubtitleSize()
        }
        // The first step happens before any delay, so even a brief press changes the size by one.
        delay(200L)
    }
}
