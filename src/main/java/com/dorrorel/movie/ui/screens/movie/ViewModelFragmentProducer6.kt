/*
 * Each call yields the stored fragment itself; nothing is created or looked up.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProducer6(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
