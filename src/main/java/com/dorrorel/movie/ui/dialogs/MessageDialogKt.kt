/*
 * Extension helpers that build a message dialog, attach the caller's callbacks and show it at
 * once, returning the dialog. The Activity variant uses itself as the dialog context, while the
 * Fragment variants use requireContext(), so the fragment must be attached when they are called.
 */
package com.dorrorel.movie.ui.dialogs

import android.app.Activity
import android.app.Dialog
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

fun Activity.showDialog(
    content: String,
    title: String = "",
    @DrawableRes iconRes: Int,
    button: String,
    buttonLink: String,
    activity: Activity,
    onDismiss: () -> Unit
) = AppMessageDialog(
    this,
    content,
    title,
    button,
    buttonLink,
    iconRes,
    activity
).apply {
    // The listener is set before show(), so onDismiss runs whenever this dialog is dismissed.
    setOnDismissListener {
        onDismiss()
    }
    show()
}


fun Fragment.showDialog(
    content: String,
    title: String = "",
    @DrawableRes iconRes: Int,
    button: String,
    buttonLink: String,
    activity: Activity,
    onDismiss: () -> Unit
) = AppMessageDialog(
    requireContext(),
    content,
    title,
    button,
    buttonLink,
    iconRes,
    activity
).apply {
    setOnDismissListener {
        onDismiss()
    }
    show()
}


/**
 * Two-button variant: each callback receives the Dialog, and cancelable defaults to true.
 */
fun Fragment.showDialog(
    content: String,
    title: String = "",
    positive: String,
    negative: String,
    @DrawableRes iconRes: Int,
    onPositive: (Dialog) -> Unit,
    onNegative: (Dialog) -> Unit,
    cancelable: Boolean = true
) = MessageDialog(
    requireContext(),
    content,
    title,
    positive,
    negative,
    iconRes,
    onPositive,
    onNegative,
    cancelable
).apply { show() }
