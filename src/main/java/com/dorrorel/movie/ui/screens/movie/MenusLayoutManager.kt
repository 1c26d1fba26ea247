/*
 * A vertical, non-reversed linear layout manager that reports it cannot scroll vertically.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class MenusLayoutManager(
    context: Context
) : LinearLayoutManager(context, VERTICAL, false) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
