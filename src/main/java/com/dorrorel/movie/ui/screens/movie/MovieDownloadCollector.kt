/*
 * Collects download lookup results and, on success, turns them into a language spinner and a
 * one-row file list on the fragment's views. An ok payload with languages fills the spinner.
 * Choosing an entry other than the hint shows that language's warning and description, and
 * rebuilds the recycler with click, check and timer callbacks bound to it. Payloads that are
 * missing or not ok go to showServerMessage, and Loading is ignored. Any other state, a null
 * emission included, shows the connection snack. The two launchers are only handed on to
 * FileItemDownloadClick.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.movie.MovieDownload
import com.dorrorel.movie.ui.adapters.MovieFileAdapter
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onItemSelected
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.flow.FlowCollector

internal class MovieDownloadCollector(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
) : FlowCollector<Result<MovieDownload>?> {
    override suspend fun emit(value: Result<MovieDownload>?) {
        // value?.state is null for a null emission, so that case falls through to the else branch.
        when (value?.state) {
            ResultState.Success -> {
                val movieDownload = value.result
                // value.result may be null even on Success, and both that case and ok == false end
                // at showServerMessage.
                if (movieDownload != null && movieDownload.ok) {
                    // With no language list, the first text shows a fixed message and the spinner
                    // gets no new adapter.
                    if (movieDownload.mainLanguage == null) {
                        fragment.binding.txtLinkDescription.visibility = View.VISIBLE
                        fragment.binding.txtLinkDescription.text =
                            "متاسفانه برای این فیلم / سریال لینک دانلودی موجود نیست. این مورد را میتوانید از طریق دکمه ی گزارش مشکل به تیم مدیریت اطلاع دهید."
                    } else {
                        // Titles keep mainLanguage order, and with the hint at index 0, spinner
                        // position p maps to mainLanguage[p - 1].
                        val languagesList =
                            movieDownload.mainLanguage.map { it.title }.toTypedArray()

                        // First entry is the "choose quality" hint, followed by the language titles
                        var languageText = arrayOf(
                            fragment.requireActivity().getString(R.string.choose_quality),
                            *languagesList
                        )

                        // A fresh adapter is built on every such emission, replacing the spinner's
                        // earlier one.
                        val adapterSpinner: ArrayAdapter<String> =
                            ArrayAdapter(fragment.requireContext(), R.layout.spinner_layout, languageText)
                        adapterSpinner.setDropDownViewResource(R.layout.spinner_dropdown_layout)

                        fragment.binding.spinnerLinks.adapter = adapterSpinner

                        // Position 0 hides both texts and the recycler, while any other position
                        // sets up the list for one language.
                        fragment.binding.spinnerLinks.onItemSelected { position ->
                            if (position == 0) {
                                fragment.binding.txtLinkDescription.visibility = View.GONE
                                fragment.binding.txtLinkDescription2.visibility = View.GONE
                            }

                            if (position != 0) {
                                fragment.binding.recyclerMovieFiles.visibility = View.VISIBLE
                                // Example: with three languages, position 3 selects
                                // mainLanguage[2], the last one.
                                val qualityItem = movieDownload.mainLanguage[position - 1]

                                // A null or blank warning hides the first text, so an earlier
                                // selection's warning does not stay on screen.
                                if (qualityItem.warning != null && qualityItem.warning.isNotBlank()) {
                                    fragment.binding.txtLinkDescription.visibility = View.VISIBLE
                                    fragment.binding.txtLinkDescription.text = qualityItem.warning
                                } else {
                                    fragment.binding.txtLinkDescription.visibility = View.GONE
                                }

                                // The description follows the same rule on the second text view.
                                if (qualityItem.description != null && qualityItem.description.isNotBlank()) {
                                    fragment.binding.txtLinkDescription2.visibility = View.VISIBLE
                                    fragment.binding.txtLinkDescription2.text =
                                        qualityItem.description
                                } else {
                                    fragment.binding.txtLinkDescription2.visibility = View.GONE
                                }

                                // canScrollVertically returns false, so the recycler does not
                                // scroll its row vertically by itself.
                                val layoutManager =
                                    object : LinearLayoutManager(
                                        fragment.requireContext(),
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    ) {
                                        override fun canScrollVertically() = false
                                    }
                                // One row for the chosen language. Every callback ignores the row
                                // position and acts on qualityItem, as MovieSeasonListener's do on
                                // the episode at their position.
                                val movieFileAdapter =
                                    MovieFileAdapter(
                                        listOf("دانلود و تماشا"),
                                        FileItemCopyClick(qualityItem, fragment),
                                        FileItemDownloadClick(
                                            fragment,
                                            qualityItem,
                                            scopedPermissionResult,
                                            permissionLauncher
                                        ),
                                        FileItemPlayClick(fragment, qualityItem),
                                        HasPersianSubtitle(qualityItem),
                                        NullStringProvider,
                                        ExternalDownloadCopyCheck(qualityItem, fragment),
                                        IsFileWatchedCheck(fragment, qualityItem),
                                        // Holding the row asks, after a while, to mark the file as watched.
                                        { fragment.handleFileItemSaveAsWatched { fragment.viewModel.setMovieFileAsWatched(qualityItem) } },
                                        FileItemTimerCancel(fragment)
                                    )
                                // Both manager and adapter are replaced on each non-hint
                                // selection, so the row's callbacks act on the current choice.
                                fragment.binding.recyclerMovieFiles.layoutManager = layoutManager
                                fragment.binding.recyclerMovieFiles.adapter = movieFileAdapter
                            } else
                                fragment.binding.recyclerMovieFiles.visibility = View.GONE
                        }
                    }
                } else {
                    // The whole Result is passed rather than just the payload, which may be null
                    // here.
                    fragment.showServerMessage(result = value)
                }
            }

            // Loading leaves every view as it was until a final state arrives.
            ResultState.Loading -> Unit
            else -> fragment.showConnectionSnack()
        }
    }
}
