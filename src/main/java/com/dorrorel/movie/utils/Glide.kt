/*
 * Loads an image from a url into this view through Glide. With a placeholder resource, that
 * resource shows until the image arrives. Without one, the image fades in over 500 ms.
 */
package com.dorrorel.movie.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

fun ImageView.load(url: String, placeHolder: Int? = null) {
    Glide.with(context)
        .load(url)
        .run {
            if (placeHolder != null) {
                placeholder(placeHolder)
            } else {
                transition(DrawableTransitionOptions.withCrossFade(500))
            }
        }
        .into(this)
}
