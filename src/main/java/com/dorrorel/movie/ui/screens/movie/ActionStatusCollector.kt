/*
 * Handles each like-request result for the movie screen, updating the fragment's views and liked
 * flag directly; on success it shows the server message, and an ok reply turns the heart red and
 * adds one to the count.
 */
package com.dorrorel.movie.ui.screens.movie

import androidx.core.content.ContextCompat
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

internal class ActionStatusCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<Result<Status>?> {
    override suspend fun emit(value: Result<Status>?) {
        // Runs on every emission, Loading and null included, so the action dialog closes on any
        // result.
        fragment.actionsLoading?.dismiss()
        if (value?.state == ResultState.Success) {
            fragment.showServerMessage(result = value)
            if (value.result?.ok == true) {
                fragment.binding.icLike.setImageResource(R.drawable.ic_heart)
                fragment.binding.icLike.setColorFilter(ContextCompat.getColor(fragment.requireContext(), R.color.red))
                fragment.liked = true
                // The count is read back from the label text, so "12" becomes "13".
                fragment.binding.txtMoveLikeCount.text = (fragment.binding.txtMoveLikeCount.text.toString().toInt() + 1).toString()
            }
            fragment.viewModel.resetLike()
        } else if (value?.state != ResultState.Loading) fragment.showConnectionSnack()
    }
}
