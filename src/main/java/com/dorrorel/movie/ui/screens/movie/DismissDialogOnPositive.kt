/*
 * A function object that dismisses the dialog passed to it, nothing more.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog

internal object DismissDialogOnPositive : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
