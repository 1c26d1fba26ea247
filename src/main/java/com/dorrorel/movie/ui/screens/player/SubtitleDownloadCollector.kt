/*
 * Drives the subtitle download and player start from a stream of download results. A Loading
 * result shows a loading dialog and asks the view model to download subtitleLink into fileUri. A
 * Success result starts the player with the downloaded URI. When englishSubtitleLink is set, it
 * first collects the view model's English subtitle results in the activity's lifecycle scope and
 * then starts the player with both URIs. An Exception result at either stage hides the content and
 * shows the error layout and a snack; a null value matches no branch and is ignored.
 */
package com.dorrorel.movie.ui.screens.player

import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.R
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SubtitleDownloadCollector(
    private val activity: PlayerActivity,
    private val fileName: String,
    private val fileUri: String
):FlowCollector<Result<Uri>?> {
    override suspend fun emit(value: Result<Uri>?) {
        if (value?.state == ResultState.Loading) {
            activity.loadingDialog = LoadingDialog(activity)
            activity.loadingDialog!!.show()

            // subtitleLink must be non-null here, or the !! throws.
            activity.viewModel.downloadSubtitle(
                activity.subtitleLink!!,
                fileName,
                fileUri,
                activity.cacheDir.path
            )

        } else if (value?.state == ResultState.Success) {

            // A null English link and an empty one both take the single-subtitle path.
            if (activity.englishSubtitleLink == null || activity.englishSubtitleLink!!.isEmpty()) {

                activity.loadingDialog?.dismiss()
                activity.binding.errorLayout.visibility = View.GONE
                activity.binding.content.visibility = View.VISIBLE
                activity.initExo(value.result!!)

            } else {

                // The English file is named from the current time in milliseconds plus .srt and
                // saved directly under cacheDir.
                val engFileName = System.currentTimeMillis().toString() + ".srt"
                val engFileUri = activity.cacheDir.path + "/" + engFileName
                // Launched separately so emit returns; the inner collect keeps running for as long
                // as the activity's lifecycle scope lives.
                activity.lifecycleScope.launch {
                    activity.viewModel.englishSubtitleUri.collect { engValue ->
                        if (engValue?.state == ResultState.Loading) {
                            activity.viewModel.downloadEnglishSubtitle(
                                activity.englishSubtitleLink!!,
                                engFileName,
                                engFileUri,
                                activity.cacheDir.path
                            )
                        } else if (engValue?.state == ResultState.Success) {
                            activity.loadingDialog?.dismiss()
                            activity.binding.errorLayout.visibility = View.GONE
                            activity.binding.content.visibility = View.VISIBLE
                            // value still refers to the outer Success result, so both URIs are
                            // passed together.
                            activity.initExo(value.result!!, engValue.result!!)
                        } else if (engValue?.state == ResultState.Exception) {

                            activity.loadingDialog?.dismiss()
                            activity.playerLoading?.dismiss()
                            activity.apply {
                                binding.errorLayout.visibility = View.VISIBLE
                                binding.content.visibility = View.GONE
                                showSnack(
                                    this,
                                    getString(R.string.error_when_playing_video),
                                    SnackState.Error
                                )
                            }

                        }
                    }
                }

            }



        } else if (value?.state == ResultState.Exception) {

            activity.loadingDialog?.dismiss()
            activity.playerLoading?.dismiss()
            activity.apply {
                binding.errorLayout.visibility = View.VISIBLE
                binding.content.visibility = View.GONE
                showSnack(
                    this,
                    getString(R.string.error_when_playing_video),
                    SnackState.Error
                )
            }

        }
    }
}
