/*
 * Mirrors ActionStatusCollector for unlike results: it always closes the action dialog, and an ok
 * success restores the outlined white heart, clears liked and lowers the shown count by one.
 */
package com.dorrorel.movie.ui.screens.movie

import android.util.Log
import androidx.core.content.ContextCompat
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

internal class UnlikeStatusCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<Result<Status>?> {
    override suspend fun emit(value: Result<Status>?) {
        Log.e("Tag", value.toString())
        fragment.actionsLoading?.dismiss()
        // Non-success results other than Loading, null included, show the connection snack;
        // resetUnlike runs only after a success.
        if (value?.state == ResultState.Success) {
            fragment.showServerMessage(result = value)
            if (value.result?.ok == true) {
                fragment.binding.icLike.setImageResource(R.drawable.ic_heart_outlined)
                fragment.binding.icLike.setColorFilter(ContextCompat.getColor(fragment.requireContext(), R.color.white))
                fragment.liked = false
                // The count is parsed from the label, so "12" becomes "11".
                fragment.binding.txtMoveLikeCount.text = (fragment.binding.txtMoveLikeCount.text.toString().toInt() - 1).toString()
            }
            fragment.viewModel.resetUnlike()
        } else if (value?.state != ResultState.Loading) fragment.showConnectionSnack()
    }
}
