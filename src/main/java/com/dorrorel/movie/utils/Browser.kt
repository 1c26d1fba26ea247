package com.dorrorel.movie.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Any app handling ACTION_VIEW may receive the URL; startActivity throws
 * ActivityNotFoundException when no app handles it.
 */
fun openBrowser(url: String, activity: Activity) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

@JvmName("openBrowserOf")
fun String.openBrowser(activity: Activity) = openBrowser(this, activity)
