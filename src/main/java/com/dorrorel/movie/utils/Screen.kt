package com.dorrorel.movie.utils

import android.app.Activity
import android.view.Window
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

fun Activity.applyFullscreen() {
    // requestWindowFeature must run before the content view is set, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(1024, 1024)
    // setFlags changes only the bits in the mask; 512 and 256 share none, so this clears 256
    // and leaves 512 untouched.
    window.setFlags(512, 256)
    WindowInsetsControllerCompat(window, window.decorView).let { controller ->
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    val decorView = window.decorView
    decorView.systemUiVisibility = 6
    // Reapplies the flags whenever system UI visibility changes, so the bars are hidden again
    // after they reappear.
    decorView.setOnSystemUiVisibilityChangeListener {
        window.addFlags(1024)
        window.addFlags(134217728)
        window.decorView.systemUiVisibility = 4098
    }
}
