/*
 * Dialog action that copies the selected entry's copyDownloadLink with copy, shows a success
 * snackbar and then dismisses the dialog; FileItemCopyClick uses it as the first button when both
 * links exist.
 */
package com.dorrorel.movie.ui.screens.movie

import android.app.Dialog
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.copy
import com.dorrorel.movie.utils.showSnack

internal class CopyVideoLinkAction(
    private val selectedQuality: Language,
    private val fragment: MovieFragment,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // requireContext and requireActivity throw if the fragment is detached, so this must run
        // while it is attached.
        copy(selectedQuality.copyDownloadLink, fragment.requireContext())
        showSnack(
            fragment,
            fragment.requireActivity().getString(R.string.video_link_copied),
            SnackState.Success
        )
        dialog.dismiss()
    }
}
