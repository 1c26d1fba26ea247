/*
 * Click handler that copies the selected entry's links and ignores the clicked position. When both
 * the video and subtitle copy links exist, it shows a dialog whose two actions are
 * CopyVideoLinkAction and CopySubtitleLinkAction. Each of those actions shows its own snackbar and
 * dismisses the dialog. Otherwise it copies whichever single link exists and shows the matching
 * success snackbar itself.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.copy
import com.dorrorel.movie.utils.showSnack

internal class FileItemCopyClick(
    private val selectedQuality: Language,
    private val fragment: MovieFragment,
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        if (selectedQuality.copyDownloadLink != null && selectedQuality.copyPersianSubtitleLink != null) {
            val message = fragment.requireActivity()
                .getString(R.string.want_to_copy_video_or_subtitle)
            val title = fragment.requireActivity().getString(R.string.copy_link)
            val actionText1 = fragment.requireActivity().getString(R.string.video_file)
            val actionText2 = fragment.requireActivity().getString(R.string.subtitle)
            // Button order matters: the first action copies the video link and the second copies
            // the subtitle link, matching actionText1 and actionText2.
            fragment.showDialog(
                message,
                title,
                actionText1,
                actionText2,
                R.drawable.ic_copy,
                CopyVideoLinkAction(selectedQuality, fragment),
                CopySubtitleLinkAction(selectedQuality, fragment),
            )
        } else {
            // At most one link is present here, so that one is copied directly without a dialog;
            // with none, nothing is copied or shown.
            val text: String
            // Example: if the download link is null and the subtitle link is set, the subtitle
            // link is copied and subtitle_link_copied is shown.
            if (selectedQuality.copyDownloadLink == null) {
                if (selectedQuality.copyPersianSubtitleLink == null) return
                copy(selectedQuality.copyPersianSubtitleLink, fragment.requireContext())
                text = fragment.requireActivity().getString(R.string.subtitle_link_copied)
            } else if (selectedQuality.copyPersianSubtitleLink == null) {
                // Reached only when the download link is set and the subtitle link is null.
                copy(selectedQuality.copyDownloadLink, fragment.requireContext())
                text = fragment.requireActivity().getString(R.string.video_link_copied)
            } else {
                return
            }

            // Shown only after a link was actually copied; the early return skips it.
            showSnack(
                fragment,
                text,
                SnackState.Success
            )
        }
    }
}
