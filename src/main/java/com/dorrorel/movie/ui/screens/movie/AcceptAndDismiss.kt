/*
 * Dialog action that runs the onAccept callback first, then dismisses the dialog.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog

class AcceptAndDismiss(private val onAccept: () -> Unit) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        onAccept.invoke()
        dialog.dismiss()
    }
}
