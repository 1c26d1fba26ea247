/*
 * Returns the fragment's host activity on each call; requireActivity throws IllegalStateException
 * if the fragment is not attached.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class SharedViewModelActivityProducer(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke() = fragment.requireActivity()
}
