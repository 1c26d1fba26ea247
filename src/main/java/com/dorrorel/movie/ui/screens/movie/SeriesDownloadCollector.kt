/*
 * Handles the series download-link result: an ok reply without seasons reveals fixed text in
 * txtLinkDescription, otherwise spinnerLinks gets a hint entry plus one label per season and hands
 * selection to a MovieSeasonListener built with the result and both permission launchers. Non-ok
 * replies show the server message and other failures show the connection snack.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.series.SeriesDownload
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onItemSelected
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

internal class SeriesDownloadCollector(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) : kotlinx.coroutines.flow.FlowCollector<Result<SeriesDownload>?> {
    override suspend fun emit(value: Result<SeriesDownload>?) {
        if (value?.state == ResultState.Success) {
            if (value.result?.ok == true) {
                if (value.result!!.seasons == null) {
                    fragment.binding.txtLinkDescription.visibility = View.VISIBLE
                    fragment.binding.txtLinkDescription.text =
                        "متاسفانه برای این سریال لینک دانلودی موجود نیست. این مورد را میتوانید از طریق دکمه ی گزارش مشکل به تیم مدیریت اطلاع دهید."
                } else {
                    // First entry is the "choose season" hint, followed by one entry per season
                    val items = arrayOf(
                        fragment.requireActivity().getString(R.string.choose_season),
                        *value.result!!.seasons!!.values.map { "${fragment.requireActivity().getString(R.string.season)} ${it.name}" }
                            .toTypedArray()
                    )
                    // With seasons named 1 and 2, items are the choose_season hint, then the
                    // season string followed by 1, then by 2, so spinner index 0 is the hint and
                    // seasons start at index 1.
                    val adapter =
                        ArrayAdapter(fragment.requireContext(), R.layout.spinner_layout, items)
                    // The closed spinner uses spinner_layout while the open list uses
                    // spinner_dropdown_layout.
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout)
                    fragment.binding.spinnerLinks.adapter = adapter
                    // The listener is built from this emission's SeriesDownload and the two
                    // launchers passed to this collector.
                    fragment.binding.spinnerLinks.onItemSelected(
                        MovieSeasonListener(
                            fragment,
                            value.result!!,
                            scopedPermissionResult,
                            permissionLauncher
                        )
                    )
                }
            } else {
                fragment.showServerMessage(result = value)
            }
        } else if (value?.state != ResultState.Loading) fragment.showConnectionSnack()
    }
}
