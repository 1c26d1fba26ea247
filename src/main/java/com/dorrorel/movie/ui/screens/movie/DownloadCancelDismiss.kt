/*
 * Dialog action that only dismisses the dialog, with nothing else.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog

object DownloadCancelDismiss : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
