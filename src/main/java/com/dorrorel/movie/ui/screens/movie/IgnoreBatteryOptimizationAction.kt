/*
 * Dialog action that dismisses the dialog, then starts the system request to ignore battery
 * optimizations for the given package.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class IgnoreBatteryOptimizationAction(
    private val intent: Intent,
    private val packageName: String,
    private val fragment: MovieFragment,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        // The passed intent is changed in place, so any action and data it held before are
        // overwritten.
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:$packageName")
        fragment.requireContext().startActivity(intent)

    }
}
