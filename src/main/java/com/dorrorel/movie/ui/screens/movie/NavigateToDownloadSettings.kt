/*
 * When invoked, navigates from the movie fragment to the download settings destination through its
 * nav controller, with no arguments or options.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R

internal class NavigateToDownloadSettings(
    private val fragment: MovieFragment
) : () -> Unit {
    override fun invoke() {
        fragment.findNavController()
            .navigate(R.id.action_movieFragment_to_downloadSettingFragment, null, null)
    }
}
