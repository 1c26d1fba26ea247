package com.dorrorel.movie.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Shows the soft keyboard for the focused view; nothing happens when no view has focus.
 */
fun Activity.showKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    currentFocus?.let { inputMethodManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }
}
