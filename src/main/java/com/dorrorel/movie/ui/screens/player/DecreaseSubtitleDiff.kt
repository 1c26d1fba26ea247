package com.dorrorel.movie.ui.screens.player

import kotlinx.coroutines.delay

// Repeats every 200 ms until the coroutine is cancelled.
suspend fun PlayerActivity.decreaseSubtitleDiff() {
    // Unbounded; each tick subtracts 0.5, so one second of repeating moves the offset by 2.5.
    while (true) {
        subtitleDiff -= .5
        binding.txtSubtitleDiff?.setText("${subtitleDiff.toString()}s")
        delay(200L)
    }
}
