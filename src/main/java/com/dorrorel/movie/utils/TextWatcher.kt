/*
 * Text-change helpers for EditText. One forwards every edit as a string. The other waits for a
 * pause in typing before calling back, running the wait in the fragment's lifecycle scope.
 */
package com.dorrorel.movie.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun EditText.onTextChanged(
    onChanged: (String?) -> Unit
) {
    addTextChangedListener(
        object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // `text` can be null, so the callback may receive null.
                onChanged(text?.toString())
            }
        }
    )
}

/**
 * Each call adds its own watcher with its own job, so calling it twice gives two independent
 * debounces.
 */
fun EditText.onTypingFinished(
    fragment: Fragment,
    mills: Long = 500,
    onFinish: () -> Unit
) {
    var job: Job? = null

    addTextChangedListener(
        object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Each edit calls onTextChanged before afterTextChanged, so the previous wait is
                // already cancelled by the time this one launches. Example: with 500 ms, keys
                // typed at 0 and 200 ms cancel the first wait, and onFinish runs once at 700 ms.
                job = fragment.lifecycleScope.launch {
                    delay(mills)
                    onFinish()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Cancelling here is what makes only a pause of `mills` reach onFinish. Launching
                // in lifecycleScope also drops a pending call when the fragment is destroyed.
                job?.cancel()
            }
        }
    )
}
