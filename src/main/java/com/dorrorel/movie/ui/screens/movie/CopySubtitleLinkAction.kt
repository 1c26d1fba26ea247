/*
 * Dialog action that copies the selected entry's copyPersianSubtitleLink with copy, shows a
 * success snackbar and then dismisses the dialog; FileItemCopyClick uses it as the second button
 * when both links exist.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.copy
import com.dorrorel.movie.utils.showSnack

internal class CopySubtitleLinkAction(
    private val selectedQuality: Language,
    private val fragment: MovieFragment,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // requireContext and requireActivity throw if the fragment is detached, so this must run
        // while the fragment is attached.
        copy(selectedQuality.copyPersianSubtitleLink, fragment.requireContext())
        showSnack(
            fragment,
            fragment.requireActivity().getString(R.string.subtitle_link_copied),
            SnackState.Success
        )
        dialog.dismiss()
    }
}
