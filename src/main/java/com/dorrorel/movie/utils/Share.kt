package com.dorrorel.movie.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the system share sheet with this text.
 */
fun String.share(context: Context) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, this@share)
    }
    context.startActivity(Intent.createChooser(intent, null))
}

fun share(text: String, activity: Activity) = text.share(activity)
