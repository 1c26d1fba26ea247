/*
 * Shows the resize-mode label for 1500 ms, then hides it; if the coroutine is cancelled during the
 * delay, the label stays shown.
 */
package com.dorrorel.movie.ui.screens.player

import android.view.View

import kotlinx.coroutines.delay

suspend fun PlayerActivity.flashScreenResizeMode(){
    binding.txtScreenResizeMode.visibility = View.VISIBLE
    delay(1500L)
    binding.txtScreenResizeMode.visibility = View.GONE
}
