/*
 * A function object that only dismisses whatever dialog it is given.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog

internal object DismissDialogOnNegative : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
    }
}
