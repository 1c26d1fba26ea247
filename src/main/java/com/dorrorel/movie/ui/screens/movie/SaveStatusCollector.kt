/*
 * Handles the result of adding or removing a bookmark: success closes the loading dialog, shows
 * the server message and sets the bookmark icon from isSaved, while failure shows the connection
 * snack.
 */
package com.dorrorel.movie.ui.screens.movie

import android.util.Log
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.bookmark.SaveStatus
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

internal class SaveStatusCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<Result<SaveStatus>?> {
    override suspend fun emit(value: Result<SaveStatus>?) {
        Log.e("Tag", value.toString())
        if (value?.state == ResultState.Success) {
            fragment.loadingDialog?.dismiss()
            fragment.showServerMessage(result = value)
            // A missing result or an isSaved other than true falls back to ic_bookmark.
            fragment.binding.icBookmark.setImageResource(
                if (value.result?.isSaved == true)
                    R.drawable.ic_bookmark_filled
                else
                    R.drawable.ic_bookmark
            )
            fragment.viewModel.resetToggle()
        } else if (value?.state != ResultState.Loading) {
            fragment.showConnectionSnack()
            fragment.viewModel.resetToggle()
            fragment.loadingDialog?.dismiss()
        }
    }
}
