/*
 * Builds a view intent for a store's details URI, pinned to that store's package, and reports
 * failure through a callback instead of throwing. The JvmName places these functions in
 * DownloadSettingFragmentKt for Java callers.
 */
@file:JvmName("DownloadSettingFragmentKt")

package com.dorrorel.movie.ui.screens.download_settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Each opener shows the store page of packageName in that store's own app; when the store app is
 * missing, onNotInstalled runs instead.
 */
fun openBazaar(packageName: String, context: Context, onNotInstalled: () -> Unit) =
    openStore(context, "bazaar://details?id=$packageName", "com.farsitel.bazaar", onNotInstalled)

fun openMyket(packageName: String, context: Context, onNotInstalled: () -> Unit) =
    openStore(context, "myket://details?id=$packageName", "ir.mservices.market", onNotInstalled)

fun openGooglePlay(packageName: String, context: Context, onNotInstalled: () -> Unit) =
    openStore(context, "market://details?id=$packageName", "com.android.vending", onNotInstalled)

private fun openStore(context: Context, uri: String, storePackage: String, onNotInstalled: () -> Unit) {
    // setPackage limits resolution to the named store app, so no browser or other store takes the
    // link, and a missing store ends in ActivityNotFoundException. FLAG_ACTIVITY_NEW_TASK lets a
    // context that is not an activity start it.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        .setPackage(storePackage)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        onNotInstalled()
    }
}
