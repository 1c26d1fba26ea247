package com.dorrorel.movie.utils

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.BaseModel
import com.google.android.material.snackbar.Snackbar

fun <T : BaseModel> Fragment.showServerMessage(
    errorMessage: String? = null,
    result: Result<T>
) {
    // A successful result with a blank message and no errorMessage shows no snackbar.
    if (result.result?.ok == true && result.result.message?.isBlank() == true && errorMessage == null) {
        return
    }

    // Green or red follows only the server's ok flag, not errorMessage.
    val color = ContextCompat.getColor(
        requireActivity(),
        if (result.result?.ok == true) R.color.green else R.color.red
    )

    // A blank server message is replaced by errorMessage.
    Snackbar.make(
        requireActivity().findViewById(android.R.id.content),
        (result.result?.message?.ifBlank { errorMessage } ?: errorMessage).toString(),
        Snackbar.LENGTH_LONG
    ).apply {
        view.setBackgroundColor(color)
    }.apply {
        ViewCompat.setLayoutDirection(
            view,
            ViewCompat.LAYOUT_DIRECTION_RTL
        )
        showKept()
    }
}

fun Fragment.showConnectionSnack(errorMessage: String? = null) {
    requireActivity().showConnectionSnack(errorMessage)
}

fun Fragment.showSnack(
    text: String,
    state: SnackState? = null
) {
    requireActivity().showSnack(text, state)
}

/**
 * Falls back to the generic connection error text and always uses the error color.
 */
fun Activity.showConnectionSnack(errorMessage: String? = null) {
    showSnack(
        errorMessage ?: getString(R.string.error_in_connection),
        SnackState.Error
    )
}

fun Activity.showSnack(
    text: String,
    state: SnackState? = null
) {
    val color = ContextCompat.getColor(
        this,
        when (state) {
            null -> R.color.blue_700
            SnackState.Success -> R.color.green
            else -> R.color.red
        }
    )

    Snackbar.make(
        findViewById(android.R.id.content),
        text,
        Snackbar.LENGTH_LONG
    ).apply {
        view.setBackgroundColor(color)
    }.apply {
        ViewCompat.setLayoutDirection(
            view,
            ViewCompat.LAYOUT_DIRECTION_RTL
        )
        showKept()
    }
}

/**
 * Material's SnackbarManager refers to a snackbar that waits for the shown one to leave only weakly, and nothing else
 * refers to it until it is on screen, so a garbage collection in that time drops it unseen. The one waiting (the
 * manager queues one at a time) is kept here until it is shown or dismissed.
 */
private var waitingSnack: Snackbar? = null

/** Shows the snackbar, kept (see [waitingSnack]) until it is on screen. */
fun Snackbar.showKept() {
    waitingSnack = this
    addCallback(object : Snackbar.Callback() {
        override fun onShown(sb: Snackbar?) = release(sb)

        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = release(transientBottomBar)

        private fun release(snackbar: Snackbar?) {
            if (waitingSnack === snackbar) waitingSnack = null
        }
    })
    show()
}

/**
 * The same snack called with the screen as first argument, as the collectors and listener classes
 * do.
 */
@JvmName("showSnackOn")
fun showSnack(fragment: Fragment, text: String, state: SnackState? = null) = fragment.showSnack(text, state)

@JvmName("showSnackOn")
fun showSnack(activity: Activity, text: String, state: SnackState? = null) = activity.showSnack(text, state)
