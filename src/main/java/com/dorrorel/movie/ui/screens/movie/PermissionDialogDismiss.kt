/*
 * A dialog callback that only dismisses the dialog and does nothing else.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog

internal object PermissionDialogDismiss : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
