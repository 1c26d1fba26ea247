package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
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

/**
 * Collects download-link results for MovieFragment and fills the language spinner and file list.
 * The two launchers are used when the file list asks for storage permission.
 */
internal class MovieDownloadCollector(
    private val fragment: MovieFragment,
    private val scopedPermissionResult: ActivityResultLauncher<Intent>,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
) : FlowCollector<Result<MovieDownload>?> {
    override suspend fun emit(value: Result<MovieDownload>?) {
        // A null value gives a null state, so it goes to the else branch and shows the connection
        // snack, like any state other than Success or Loading.
        when (value?.state) {
            ResultState.Success -> {
                val movieDownload = value.result
                // A Success with no result or with ok false shows the server message.
                if (movieDownload != null && movieDownload.ok) {
                    // With no language list, only the no-links notice is shown and the spinner is
                    // left unset.
                    if (movieDownload.mainLanguage == null) {
                        fragment.binding.txtLinkDescription.visibility = View.VISIBLE
                        fragment.binding.txtLinkDescription.text =
                            "متاسفانه برای این فیلم / سریال لینک دانلودی موجود نیست. این مورد را میتوانید از طریق دکمه ی گزارش مشکل به تیم مدیریت اطلاع دهید."
                    } else {
                        val languagesList =
                            movieDownload.mainLanguage.map { it.title }.toTypedArray()

                        // First entry is the "choose quality" hint, followed by the language titles
                        var languageText = arrayOf(
                            fragment.requireActivity().getString(R.string.choose_quality),
                            *languagesList
                        )

                        // Spinner position 0 is the hint, so language i sits at position i + 1.
                        // For example, languages [A, B] give the entries [hint, A, B].
                        val adapterSpinner: ArrayAdapter<String> =
                            ArrayAdapter(fragment.requireContext(), R.layout.spinner_layout, languageText)
                        adapterSpinner.setDropDownViewResource(R.layout.spinner_dropdown_layout)

                        fragment.binding.spinnerLinks.adapter = adapterSpinner

                        // Each non-zero selection builds a new layout manager and adapter for the
                        // chosen language. Position 0 hides the description and the file list.
                        fragment.binding.spinnerLinks.onItemSelected { position ->
                            if (position == 0)
                                fragment.binding.txtLinkDescription.visibility = View.GONE

                            if (position != 0) {
                                fragment.binding.recyclerMovieFiles.visibility = View.VISIBLE
                                // Undoes the one-slot shift of the hint. Position 2 maps to
                                // mainLanguage[1].
                                val qualityItem = movieDownload.mainLanguage[position - 1]

                                // A blank warning counts as absent and hides the view.
                                if (qualityItem.warning != null && qualityItem.warning.isNotBlank()) {
                                    fragment.binding.txtLinkDescription.visibility = View.VISIBLE
                                    fragment.binding.txtLinkDescription.text = qualityItem.warning
                                } else {
                                    fragment.binding.txtLinkDescription.visibility = View.GONE
                                }

                                if (qualityItem.description != null && qualityItem.description.isNotBlank()) {
                                    fragment.binding.txtLinkDescription2.visibility = View.VISIBLE
                                    fragment.binding.txtLinkDescription2.text =
                                        qualityItem.description
                                } else {
                                    fragment.binding.txtLinkDescription2.visibility = View.GONE
                                }

                                val layoutManager =
                                    object : LinearLayoutManager(
                                        fragment.requireContext(),
                                        LinearLayoutManager.VERTICAL,
                                        false
                                    ) {
                                        // Vertical scrolling is turned off for this list's layout
                                        // manager.
                                        override fun canScrollVertically() = false
                                    }
                                // The three player listeners run the same steps and differ only in
                                // which helperAdmob download method they call.
                                val movieFileAdapter =
                                    MovieFileAdapter(
                                        lstPlayType = listOf("دانلود و تماشا"),
                                        admobListener = object : AdmobListener {
                                            override fun onFileItemClickListener(
                                                file: MovieDownloadInfo?,
                                                imageCache: ImageView?,
                                                progressBar: CircularProgressBar,
                                                isDownloaded: Boolean
                                            ) {
                                                // Clears the progress of every file in this quality
                                                // before the clicked file starts.
                                                qualityItem.files.forEach {
                                                    it.downloadProgress = 0f
                                                }
                                                // Matches by equality. first throws
                                                // NoSuchElementException if the clicked file is not
                                                // in qualityItem.files, for example when it is null.
                                                val fileItem = qualityItem.files.first { fileItem ->
                                                    fileItem == file
                                                }
                                                // The file's warning replaces the quality-level
                                                // warning in the same view.
                                                if (fileItem.warning != null && fileItem.warning.isNotBlank()) {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.VISIBLE
                                                    fragment.binding.txtLinkDescription.text =
                                                        fileItem.warning
                                                } else {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.GONE
                                                }
                                                // The download starts only when download settings
                                                // are non-null. Otherwise the click only resets
                                                // progress and updates the warning.
                                                AppSettingsSingleton.getDownloadSettings()?.let {
                                                    fragment.helperAdmob.startDownloadFile(
                                                        movieDownload.apikey,
                                                        fileItem,
                                                        isDownloaded
                                                    )
                                                }
                                            }
                                        },
                                        admobListenerPerfect = object : AdmobListenerPerfect {
                                            override fun onFileItemClickListener(
                                                file: MovieDownloadInfo?,
                                                imageCache: ImageView?,
                                                progressBar: CircularProgressBar?,
                                                isDownloaded: Boolean
                                            ) {
                                                qualityItem.files.forEach {
                                                    it.downloadProgress = 0f
                                                }
                                                val fileItem = qualityItem.files.first { fileItem ->
                                                    fileItem == file
                                                }
                                                if (fileItem.warning != null && fileItem.warning.isNotBlank()) {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.VISIBLE
                                                    fragment.binding.txtLinkDescription.text =
                                                        fileItem.warning
                                                } else {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.GONE
                                                }

                                                AppSettingsSingleton.getDownloadSettings()?.let {
                                                    // Same steps as above, but this listener starts
                                                    // through the VIP player method, with isSubtitle
                                                    // false.
                                                    fragment.helperAdmob.startDownloadFileForPerfectPlayerVip(
                                                        item = fileItem,
                                                        playAfterDownload = isDownloaded,
                                                        isSubtitle = false,
                                                        subtitleSource = "",
                                                        subtitleName = ""
                                                    )
                                                }
                                            }
                                        },
                                        admobListenerVlcPlayer = object : AdmobListenerPerfect {
                                            override fun onFileItemClickListener(
                                                file: MovieDownloadInfo?,
                                                imageCache: ImageView?,
                                                progressBar: CircularProgressBar?,
                                                isDownloaded: Boolean
                                            ) {
                                                qualityItem.files.forEach {
                                                    it.downloadProgress = 0f
                                                }
                                                val fileItem = qualityItem.files.first { fileItem ->
                                                    fileItem == file
                                                }
                                                if (fileItem.warning != null && fileItem.warning.isNotBlank()) {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.VISIBLE
                                                    fragment.binding.txtLinkDescription.text =
                                                        fileItem.warning
                                                } else {
                                                    fragment.binding.txtLinkDescription.visibility =
                                                        View.GONE
                                                }

                                                AppSettingsSingleton.getDownloadSettings()?.let {
                                                    // Same steps again, but this listener calls the
                                                    // non-VIP player method.
                                                    fragment.helperAdmob.startDownloadFileForPerfectPlayer(
                                                        item = fileItem,
                                                        playAfterDownload = isDownloaded,
                                                        isSubtitle = false,
                                                        subtitleSource = "",
                                                        subtitleName = ""
                                                    )
                                                }
                                            }
                                        },
                                        imageViewListener = object : ImageViewListener {
                                            override fun onImageViewClickListener() {
                                                // Opens a preview of the sample images for the
                                                // selected quality.
                                                fragment.helperAdmob.navigateToImagePreview(
                                                    qualityItem.imagesSample,
                                                    fragment.getString(R.string.movie_images_preview)
                                                )
                                            }
                                        },
                                        scopedPermissionRequest = {
                                            val storage = StorageUtils(fragment.requireContext())
                                            storage.askForPermissions(scopedPermissionResult)
                                        },
                                        activityPermissionRequest = { input, output ->
                                            if (!PermissionUtils.isGranted(
                                                    fragment.requireContext(),
                                                    PermissionUtils.DEFAULT_PERMISSIONS
                                                )
                                            ) {
                                                // Shown only when the default permissions are
                                                // missing. Positive dismisses input and launches the
                                                // request without calling output. Negative calls
                                                // output and then dismisses input.
                                                fragment.showMessageDialog(
                                                    title = fragment.getString(R.string.need_access_files),
                                                    message = fragment.getString(R.string.we_need_files_access),
                                                    image = null,
                                                    positiveMessage = fragment.getString(R.string.ok),
                                                    positiveAction = {
                                                        input?.dismiss()
                                                        permissionLauncher.launch(input = PermissionUtils.DEFAULT_PERMISSIONS)
                                                    },
                                                    displayDeny = true,
                                                    negativeMessage = fragment.getString(R.string.cancel),
                                                    negativeAction = {
                                                        output.invoke()
                                                        input?.dismiss()
                                                    }
                                                )
                                            } else {
                                                // The permissions are already granted, so the caller
                                                // continues at once.
                                                output.invoke()
                                            }
                                        },
                                        timeOut = {
                                            fragment.fileItemTimer?.cancel()
                                        }
                                    )
                                // The layout manager is assigned before the adapter each time a
                                // language is chosen.
                                fragment.binding.recyclerMovieFiles.layoutManager = layoutManager
                                fragment.binding.recyclerMovieFiles.adapter = movieFileAdapter
                            } else
                                fragment.binding.recyclerMovieFiles.visibility = View.GONE
                        }
                    }
                } else {
                    // Gets the whole Result so the server's message can be shown.
                    fragment.showServerMessage(result = value)
                }
            }

            // Loading leaves the current spinner and list unchanged.
            ResultState.Loading -> Unit
            else -> fragment.showConnectionSnack()
        }
    }
}
