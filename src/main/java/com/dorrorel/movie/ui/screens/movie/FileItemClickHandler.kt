/*
 * Turns a tap on a series file row into copying that file's video or Persian subtitle link to the
 * clipboard, followed by a success snack. The quality holds its files keyed by one-based position
 * strings. When both links exist, the user picks one in a dialog; otherwise whichever link exists
 * is copied directly.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.series.Quality
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.copy
import com.dorrorel.movie.utils.showSnack

class FileItemClickHandler(
    private val selectedQuality: Quality,
    private val fragment: MovieFragment
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Row positions start at 0 while file keys start at "1", so position 0 reads key "1".
        // files must be non-null or this throws, and a missing key gives a null file, which leads
        // to no action.
        val file = selectedQuality.files!![(position + 1).toString()]
        if ((file?.copyDownloadLink != null) && (file.copyPersianSubtitleLink != null)) {
            // Each dialog button copies its own link, shows the matching snack and then dismisses
            // the dialog itself.
            fragment.showDialog(
                fragment.requireActivity().getString(R.string.want_to_copy_video_or_subtitle),
                fragment.requireActivity().getString(R.string.copy_link),
                fragment.requireActivity().getString(R.string.video_file),
                fragment.requireActivity().getString(R.string.subtitle),
                R.drawable.ic_copy,
                {
                    copy(file.copyDownloadLink, fragment.requireContext())
                    showSnack(
                        fragment,
                        fragment.requireActivity().getString(R.string.video_link_copied),
                        SnackState.Success
                    )
                    it.dismiss()
                },
                {
                    copy(file.copyPersianSubtitleLink, fragment.requireContext())
                    showSnack(
                        fragment,
                        fragment.requireActivity().getString(R.string.subtitle_link_copied),
                        SnackState.Success
                    )
                    it.dismiss()
                }
            )
        } else if ((file?.copyDownloadLink == null) || (file.copyPersianSubtitleLink == null)) {

            // This branch covers both a missing file and a file with only a subtitle link. With
            // neither link, nothing is copied and no snack appears.
            if ((file?.copyDownloadLink == null)) {
                file?.copyPersianSubtitleLink?.let {
                    copy(it, fragment.requireContext())
                    showSnack(
                        fragment,
                        fragment.requireActivity().getString(R.string.subtitle_link_copied),
                        SnackState.Success
                    )
                }
            } else if (file.copyPersianSubtitleLink == null) {
                file.copyDownloadLink?.let { copy(it, fragment.requireContext()) }
                showSnack(
                    fragment,
                    fragment.requireActivity().getString(R.string.video_link_copied),
                    SnackState.Success
                )
            }
        }
    }
}
