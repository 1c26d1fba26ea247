/*
 * A clickable text span that opens the subscribe screen through the fragment's nav controller,
 * drawn without an underline.
 */
package com.dorrorel.movie.ui.screens.movie

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R

internal class SubscribeSpan(
    private val fragment: MovieFragment
) : ClickableSpan() {
    override fun onClick(widget: View) {
        fragment.findNavController()
            .navigate(R.id.action_movieFragment_to_subscribeFragment)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the link colour first; only the underline is then turned off.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
