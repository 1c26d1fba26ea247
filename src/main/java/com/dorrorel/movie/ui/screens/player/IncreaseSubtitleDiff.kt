package com.dorrorel.movie.ui.screens.player

import kotlinx.coroutines.delay

// Repeats every 200 ms until the coroutine is cancelled.
suspend fun PlayerActivity.increaseSubtitleDiff() {
    while (true) {
        // No bound here, so the offset keeps growing while this runs; from 0.0, three ticks show
        // "1.5s".
        subtitleDiff += .5
        binding.txtSubtitleDiff?.setText("${subtitleDiff.toString()}s")
        delay(200L)
    }
}
