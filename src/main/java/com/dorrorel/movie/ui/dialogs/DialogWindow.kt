package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.res.Resources
import com.dorrorel.movie.R

/**
 * The look every dialog here shares: the rounded background and about 83% of the screen width
 * (1080 px / 1.2 = 900 px), as AdmDialog and AppMessageDialog do. Call after setContentView.
 */
internal fun Dialog.applyDialogWindow() {
    val window = window ?: return
    window.setBackgroundDrawableResource(R.drawable.rounded)
    window.attributes = window.attributes.apply {
        width = (Resources.getSystem().displayMetrics.widthPixels / 1.2).toInt()
    }
}
