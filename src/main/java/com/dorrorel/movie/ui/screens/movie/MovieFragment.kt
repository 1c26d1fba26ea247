/*
 * Shows a movie or series post and turns a chosen file into a download, an external app launch or
 * playback. onViewCreated reads the arguments and saved settings, starts the flow collectors and
 * keeps snapshots of the download queue and completed downloads. A choice goes from
 * onViewCreatedOnDownload, which picks a type index, to download, which dispatches on the download
 * type and, for the local downloader, checks those snapshots and battery optimization before
 * calling back. The callback boots the downloader, which waits for the download system and then
 * calls addDownload, or first asks for storage permission. The selected file fields must be set
 * beforehand.
 */
package com.dorrorel.movie.ui.screens.movie

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.data.model.download.series.File
import com.dorrorel.movie.data.model.download.series.Quality
import com.dorrorel.movie.data.model.download.series.Season
import com.dorrorel.movie.databinding.FragmentMovieBinding
import com.dorrorel.movie.ui.dialogs.AdmDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.MXPlayerDialog
import com.dorrorel.movie.ui.dialogs.TextAccentDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.downloader.DownloadViewModel
import com.dorrorel.movie.ui.screens.player.PlayerActivity
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.ParcelableHelper
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.checkStoragePermission
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem
import com.dorrorel.movie.utils.downloader.DuoDownload
import com.dorrorel.movie.utils.downloader.DuoDownloads
import com.dorrorel.movie.utils.downloader.generateDownloadPath
import com.dorrorel.movie.utils.openBrowser
import com.dorrorel.movie.utils.showKept
import com.dorrorel.movie.utils.showSnack
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.dorrorel.movie.downloader.monitor.CompletedDownloadItemState
import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.UUID

/**
 * The fields below are public or internal, and every collector started in onViewCreated is
 * constructed with this fragment. selectedType, the selected season, quality and file, and the two
 * download snapshots are the state that download and addDownload read instead of taking them as
 * parameters.
 */
@Suppress("DEPRECATION")
class MovieFragment : Fragment() {
    // ─── Binding ──────────────────────────────────────────────────────────────
    lateinit var binding: FragmentMovieBinding

    // ─── ViewModel ────────────────────────────────────────────────────────────
    internal val viewModel: MovieViewModel by viewModels()

    /**
     * Injected through Koin's lazy inject, so the instance is resolved on first access, which
     * happens in onViewCreated.
     */
    internal val sharedPreferences: SharedPreferences by inject()

    /**
     * sharedViewModel scopes this view model to the host activity, so it is shared with other
     * fragments of that activity rather than created per fragment; onViewCreatedOnDownload reads
     * its current appInfo value synchronously.
     */
    internal val splashViewModel: SplashViewModel by sharedViewModel()

    /**
     * Also resolved lazily; bootDownloader waits on its booted flow before any addDownload call is
     * made on it.
     */
    internal val downloadSystem: AlmasMovieDownloadSystem by inject()

    /**
     * Scoped to this fragment by viewModels(); its two flows feed downloadQueue and
     * completedDownloads.
     */
    internal val downloadViewModel: DownloadViewModel by viewModels()

    // ─── State ────────────────────────────────────────────────────────────────
    var actionsLoading: LoadingDialog? = null
    var loadingDialog: LoadingDialog? = null


    /**
     * Set from the navigation arguments at the start of onViewCreated; reading any of these three
     * lateinit values earlier throws UninitializedPropertyAccessException.
     */
    lateinit var postId: String
    lateinit var postType: String
    lateinit var imdbId: String
    /**
     * Cached from the "download_type" preference; null means no download method is saved yet,
     * which sends onViewCreatedOnDownload to its fallback branch. The values this class compares
     * against are "download_adm", "download_others" and "local_downloader".
     */
    var downloadType: String? = null
    /**
     * True only when the "download_save_dir" preference holds 1; any other stored value, including
     * the default 0, gives false. Only the movie path of addDownload passes it on to
     * generateDownloadPath.
     */
    var saveOnSdcard: Boolean = false
    var liked: Boolean = false

    var selectedType: Int = 0   // 0 video with subtitle, 1 video only, 2 subtitle only
    /**
     * Season and quality supply folder names for series download paths; when either is null an
     * empty string is passed in its place.
     */
    var selectedSeasonDl: Season? = null
    var selectedQualityDl: Quality? = null
    /**
     * download falls back from selectedMovieFile to selectedSeriesFile with ?:, while addDownload
     * and the local downloader branch pick one of the two by postType.
     */
    var selectedMovieFile: Language? = null
    var selectedSeriesFile: File? = null

    /**
     * Replaced by the collectors in onViewCreated; checkDownloadQueue and checkDownload match
     * links against them, so until the first emission both lists are empty and every link counts
     * as new.
     */
    var downloadQueue: List<ProcessingDownloadItemState> = emptyList()
    var completedDownloads: List<CompletedDownloadItemState> = emptyList()

    /**
     * Held so that onDestroyView and a newer handleFileItemSaveAsWatched call can cancel a pending
     * countdown.
     */
    var fileItemTimer: CountDownTimer? = null
    /**
     * Delay in milliseconds before the save-as-watched prompt appears.
     */
    private val FILE_SAVE_AS_WATCHED_MILLS: Long = 3000

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the fragment manager adds the returned root to the container
        // itself.
        binding = FragmentMovieBinding.inflate(inflater, container, false)


        return binding.root
    }

    /**
     * Cancelling here keeps onFinish from trying to show the prompt after the view is gone.
     */
    override fun onDestroyView() {
        fileItemTimer?.cancel()
        fileItemTimer = null
        super.onDestroyView()
    }





    /**
     * Runs in a fixed order: arguments and preferences are read first because the collectors and
     * the download path use them, then the flow collectors start on the view lifecycle scope so
     * they stop with the view, then the permission launchers are registered, and last the
     * post-type download collector receives those launchers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read navigation args
        postType = requireArguments().getString("post_type")!!
        // Each argument is asserted non-null with !!, so a missing key throws NullPointerException
        // before any collector starts.
        imdbId = requireArguments().getString("imdb_id")!!
        postId = requireArguments().getString("post_id")!!

        // Raises the action bar above its siblings in the parent's drawing order so views drawn
        // after it do not cover it.
        binding.actionBar.bringToFront()

        // Shared preferences
        downloadType = sharedPreferences.getString("download_type", null)

        // getInt throws ClassCastException if this key was stored with a different type.
        saveOnSdcard = sharedPreferences.getInt("download_save_dir", 0) == 1
        // Start observing view models

        viewLifecycleOwner.lifecycleScope.launch {

            // Each flow is collected in its own coroutine because collect suspends for as long as
            // the flow keeps running; collecting two flows in one launch would never reach the
            // second.
            downloadViewModel.downloadQueue.collect {
                downloadQueue = it
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {

            downloadViewModel.completedDownloads.collect {
                completedDownloads = it
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {

            // The collector object is given the fragment; the same appInfo flow's current value is
            // read again directly in onViewCreatedOnDownload.
            splashViewModel.appInfo.collect(AppInfoCollector(this@MovieFragment))
        }

        // Permission launchers
        if (checkStoragePermission(requireContext())) {
            // With permission already granted this only waits for the download system to boot;
            // false keeps it from adding a download for the default selection.
            bootDownloader(false)
        }
        // Handles the return from the all-files-access settings screen; the result code is ignored
        // and only isExternalStorageManager decides whether to boot and add the pending download.
        val scopedPermissionResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (android.os.Environment.isExternalStorageManager()) {
                        bootDownloader()
                    }
                }
            }

        // Older permission path: the download proceeds only when every requested permission was
        // granted, and a denial leaves nothing queued and shows no message.
        val permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.all { it.value == true })
                bootDownloader()
        }

        // Like state observer
        viewLifecycleOwner.lifecycleScope.launch {
            // Each action flow gets its own collector object built with this fragment, in its own
            // coroutine for the same reason as above.
            viewModel.likeMovie.collect(ActionStatusCollector(this@MovieFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bookmarks.collect(BookmarkCollector(this@MovieFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.toggleBookmark.collect(SaveStatusCollector(this@MovieFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.unlikeMovie.collect(UnlikeStatusCollector(this@MovieFragment))
        }


        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.movie.collect(MovieCollector(this@MovieFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only "movie" and "series" get a download collector; any other postType leaves this
            // coroutine with nothing to collect. The launchers are passed in because
            // onViewCreatedOnDownload and requestPermission take them as parameters and cannot
            // register new ones once the fragment has started.
            if (postType == "movie") {
                viewModel.movieDownload.collect(MovieDownloadCollector(this@MovieFragment, scopedPermissionResult, permissionLauncher))

            } else if (postType == "series") {
                viewModel.seriesDownload.collect(SeriesDownloadCollector(this@MovieFragment, scopedPermissionResult, permissionLauncher))

            }
        }

    }

    /**
     * Shows an explanation dialog and, on the positive button, asks in the way the platform
     * version needs: from API 30 (R) through the all-files-access settings page for this package,
     * whose return goes to scopedPermissionResult, and below that through the runtime READ and
     * WRITE external storage permissions, whose result goes to permissionLauncher. The negative
     * button only dismisses.
     */
    fun requestPermission(
        scopedPermissionResult: ActivityResultLauncher<Intent>,
        permissionLauncher: ActivityResultLauncher<Array<String>>
    ) {
        showDialog(
            "\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0648 \u0630\u062e\u06cc\u0631\u0647 \u0633\u0627\u0632\u06cc \u0641\u0627\u06cc\u0644 \u0647\u0627 \u0631\u0648\u06cc \u062d\u0627\u0641\u0638\u0647 \u06af\u0648\u0634\u06cc \u0634\u0645\u0627\u060c \u0644\u0627\u0632\u0645 \u0627\u0633\u062a \u062a\u0627 \u062f\u0633\u062a\u0631\u0633\u06cc \u062d\u0627\u0641\u0638\u0647 \u0631\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u062f\u0647\u06cc\u062f.",
            "توجه",
            "تایید",
            "\u0644\u063a\u0648",
            R.drawable.ic_storage,
            { dialog ->
                dialog.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    scopedPermissionResult.launch(
                        Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:${requireContext().packageName}")
                        )
                    )
                } else {
                    permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                }
            },
            { it.dismiss() }
        )
    }

    /**
     * With a saved download method this decides selectedType and calls download with a callback
     * that boots the downloader when storage access is granted or requests it otherwise. Without
     * one it either adopts the local downloader or sends the user to download settings.
     */
    fun onViewCreatedOnDownload(
        scopedPermissionResult: ActivityResultLauncher<Intent>,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        title: String?
    ) {
        if (downloadType != null) {
            // When neither selected file has a subtitle link there is nothing to choose, so the
            // video-only index goes straight to download: 1 for the local downloader, where 0
            // means both links, and 0 for the other methods, where 0 is already the video.
            // selectedType becomes 1 either way, and only the local downloader ever reaches
            // addDownload through the callback.
            if (selectedMovieFile?.persianSubtitleLink == null && selectedSeriesFile?.persianSubtitleLink == null) {
                selectedType = 1
                download(downloadType!!, if (downloadType == "local_downloader") 1 else 0) {
                    if (checkStoragePermission(requireContext())) bootDownloader()
                    else requestPermission(scopedPermissionResult, permissionLauncher)
                }
                return
            }
            // The tapped row index becomes the type. With three rows, download treats 0 as both
            // links, 1 as the video and 2 as the subtitle; with two rows, 0 is the video and 1 the
            // subtitle, matching how download_adm and download_others read type.
            val items = if (downloadType == "local_downloader")
                listOf(
                    "\u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u0628\u0627 \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633 \u0686\u0633\u0628\u06cc\u062f\u0647",
                    "\u0641\u0642\u0637 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc",
                    "\u0641\u0642\u0637 \u062f\u0627\u0646\u0644\u0648\u062f \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633"
                )
            else
                listOf(
                    "\u0641\u0642\u0637 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc",
                    "\u0641\u0642\u0637 \u062f\u0627\u0646\u0644\u0648\u062f \u0632\u06cc\u0631\u0646\u0648\u06cc\u0633"
                )
            TextAccentDialog(requireContext(), items) { index ->
                selectedType = index
                download(downloadType!!, index) {
                    if (checkStoragePermission(requireContext())) bootDownloader()
                    else requestPermission(scopedPermissionResult, permissionLauncher)
                }
            }.show()
        } else {
            // Without a saved method, app info decides. If it is loaded and disallows external
            // download, the local downloader is saved and this method calls itself once more, now
            // taking the first branch. If app info is null or allows external download, an error
            // snack is shown and the user is sent to download settings.
            val appInfo = splashViewModel.appInfo.value?.result
            if (appInfo != null && !appInfo.externalDownload) {
                val editor = sharedPreferences.edit()
                editor.putString("download_type", "local_downloader")
                // apply writes to disk asynchronously, so downloadType is also set directly and
                // the recursive call does not depend on the write finishing.
                editor.apply()
                downloadType = "local_downloader"
                onViewCreatedOnDownload(scopedPermissionResult, permissionLauncher, title)
            } else {
                showSnack(
                    "\u0627\u0628\u062a\u062f\u0627 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f.",
                    SnackState.Error
                )
                findNavController().navigate(R.id.action_movieFragment_to_downloadSettingFragment)
            }
        }
    }

    // ─── Actions ──────────────────────────────────────────────────────────────

    @SuppressLint("SdCardPath")
    fun addDownload(type: Int) {
        // Queues files with the download system, reading type as selectedType is read. The file
        // comes from selectedMovieFile for a "movie" post and from selectedSeriesFile for any
        // other type; if that field is null nothing is queued. Each file gets its own coroutine on
        // the fragment's lifecycleScope, so a launched request outlives the view but not the
        // fragment.
        if (postType == "movie") {

            val fileLanguage = selectedMovieFile
            if (fileLanguage != null) {
                when (type) {
                    0 -> {
                        // For type 0 the video and subtitle links are first recorded together in
                        // DuoDownloads.duoDownloadDetail with a fresh random UUID; each paired
                        // download assigns a new value there before both files are queued.
                        DuoDownloads.duoDownloadDetail = (
                            DuoDownload(
                                fileLanguage.downloadLink ?: "",
                                fileLanguage.persianSubtitleLink ?: "",
                                UUID.randomUUID().toString()
                            )
                        )
                        lifecycleScope.launch {
                            // Both movie files go to one folder built by generateDownloadPath from
                            // saveOnSdcard and the current movieDownload folder name, or an empty
                            // name if that value has no result. The file is named
                            // fileName.fileFormat, so fileName "X" with fileFormat "mkv" gives
                            // "X.mkv"; a null link is passed as an empty string.
                            downloadSystem.addDownload(
                                fileLanguage.downloadLink ?: "",
                                requireContext().generateDownloadPath(
                                    saveOnSdcard, viewModel.movieDownload.value?.result?.folderName ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.fileFormat}"
                            )
                        }
                        lifecycleScope.launch {
                            // The subtitle keeps the video's base name and takes subtitleFormat as
                            // its extension, so "X" with "srt" puts X.mkv and X.srt side by side.
                            downloadSystem.addDownload(
                                fileLanguage.persianSubtitleLink ?: "",
                                requireContext().generateDownloadPath(
                                    saveOnSdcard, viewModel.movieDownload.value?.result?.folderName ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.subtitleFormat}"
                            )
                        }
                    }

                    1 -> {
                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.downloadLink ?: "",
                                requireContext().generateDownloadPath(
                                    saveOnSdcard, viewModel.movieDownload.value?.result?.folderName ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.fileFormat}"
                            )
                        }
                    }

                    2 -> {
                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.persianSubtitleLink ?: "",
                                requireContext().generateDownloadPath(
                                    saveOnSdcard, viewModel.movieDownload.value?.result?.folderName ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.subtitleFormat}"
                            )
                        }
                    }
                }
            }
        } else {
            // Series files are placed by the series, season and quality folder names, each
            // replaced by an empty string when its source is null.
            val fileLanguage = selectedSeriesFile
            if (fileLanguage != null) {
                when (type) {
                    0 -> {
                        DuoDownloads.duoDownloadDetail = (
                            DuoDownload(
                                fileLanguage.downloadLink ?: "",
                                fileLanguage.persianSubtitleLink ?: "",
                                UUID.randomUUID().toString()
                            )
                        )

                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.downloadLink ?: "",
                                requireContext().generateDownloadPath(
                                    folderName = viewModel.seriesDownload.value?.result?.folderNameSeries ?: "",
                                    seasonName = selectedSeasonDl?.folderNameSeason ?: "",
                                    qualityName = selectedQualityDl?.folderNameQuality ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.fileFormat}"
                            )
                        }
                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.persianSubtitleLink ?: "",
                                requireContext().generateDownloadPath(
                                    folderName = viewModel.seriesDownload.value?.result?.folderNameSeries ?: "",
                                    seasonName = selectedSeasonDl?.folderNameSeason ?: "",
                                    qualityName = selectedQualityDl?.folderNameQuality ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.subtitleFormat}"
                            )
                        }
                    }

                    1 -> {
                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.downloadLink ?: "",
                                requireContext().generateDownloadPath(
                                    folderName = viewModel.seriesDownload.value?.result?.folderNameSeries ?: "",
                                    seasonName = selectedSeasonDl?.folderNameSeason ?: "",
                                    qualityName = selectedQualityDl?.folderNameQuality ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.fileFormat}"
                            )
                        }
                    }

                    2 -> {
                        lifecycleScope.launch {
                            downloadSystem.addDownload(
                                fileLanguage.persianSubtitleLink ?: "",
                                requireContext().generateDownloadPath(
                                    folderName = viewModel.seriesDownload.value?.result?.folderNameSeries ?: "",
                                    seasonName = selectedSeasonDl?.folderNameSeason ?: "",
                                    qualityName = selectedQualityDl?.folderNameQuality ?: ""
                                ).absolutePath,
                                "${fileLanguage.fileName}.${fileLanguage.subtitleFormat}"
                            )
                        }
                    }
                }
            }
        }


        // Offers the downloader screen whenever at least one selected file is set; or on two
        // Booleans evaluates both sides before combining them.
        if ((selectedMovieFile != null) or (selectedSeriesFile != null)) {
            showGoDownloader()
        }

    }

    /**
     * Asks, through a long snackbar on the activity's content view, whether to open the
     * downloader; its action navigates there. The snackbar view is coloured with R.color.green and
     * forced to right-to-left layout.
     */
    fun showGoDownloader() {
        val snackbar = Snackbar.make(
            requireActivity().findViewById(android.R.id.content),
            "\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0631\u0641\u062a\u0646 \u0628\u0647 \u062f\u0627\u0646\u0644\u0648\u062f\u0631 \u0647\u0633\u062a\u06cc\u062f\u061f",
            Snackbar.LENGTH_LONG
        )
        snackbar.view.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green))
        ViewCompat.setLayoutDirection(snackbar.view, ViewCompat.LAYOUT_DIRECTION_RTL)
        snackbar.setAction("\u0628\u0644\u0647") {
            findNavController().navigate(R.id.action_movieFragment_to_downloaderFragment)
        }
        snackbar.showKept()
    }

    @SuppressLint("SdCardPath")
    private fun bootDownloader(addDownload: Boolean = true) {
        // Runs on the fragment's lifecycleScope, so the wait ends if the fragment is destroyed.
        // first returns at the first true value booted emits, and only then is a download added;
        // with addDownload false only the wait is done.
        lifecycleScope.launch {
            downloadSystem.booted.first { booted -> booted }
            if (addDownload) {
                this@MovieFragment.addDownload(selectedType)
            }
        }
    }

    /**
     * Dispatches one request on downloadType: "download_adm" passes a link and name to an external
     * app, "download_others" opens the link in a browser, and "local_downloader" runs duplicate
     * and battery checks and calls onOk only when they pass. Any other value does nothing.
     * confirmExisting false skips the already-downloaded check; showError false suppresses both
     * the queued snack and the re-download prompt.
     */
    @SuppressLint("BatteryLife")
    internal fun download(
        downloadType: String,
        type: Int,
        confirmExisting: Boolean = true,
        showError: Boolean = true,
        onOk: () -> Unit
    ) {

        when (downloadType) {

            "download_adm" -> {

                var link: String? = null
                val filename = StringBuilder()
                // Only type 0 means the video here; any other type selects the subtitle, whose
                // name always ends in .srt. A null fileName is appended as the text "null", giving
                // for example "null.srt".
                if (type == 0) {
                    link = selectedMovieFile?.downloadLink ?: selectedSeriesFile?.downloadLink
                    filename.append(selectedMovieFile?.fileName ?: selectedSeriesFile?.fileName)
                    filename.append(".")
                    filename.append(selectedMovieFile?.fileFormat ?: selectedSeriesFile?.fileFormat)
                } else {
                    link = selectedMovieFile?.persianSubtitleLink ?: selectedSeriesFile?.persianSubtitleLink
                    filename.append(selectedMovieFile?.fileName ?: selectedSeriesFile?.fileName)
                    filename.append(".")
                    filename.append("srt")
                }
                makeAdmDownload(link, filename.toString())
            }

            "download_others" -> {

                // Same mapping as above: 0 picks the video link and every other type the subtitle
                // link; the !! throws NullPointerException when neither selected file has that
                // link.
                val downloadLink = when (type) {
                    0 -> selectedMovieFile?.downloadLink ?: selectedSeriesFile?.downloadLink
                    else -> selectedMovieFile?.persianSubtitleLink ?: selectedSeriesFile?.persianSubtitleLink
                }

                openBrowser(downloadLink!!, requireActivity())
            }

            "local_downloader" -> {
                // postType chooses which selected file is read here, unlike the two branches above
                // that fall back from movie to series with ?:.
                val movie = postType == "movie"
                // notDownloaded is true when none of the requested links is in completedDownloads:
                // type 0 checks both links, 1 only the video and any other type only the subtitle.
                val notDownloaded = when (type) {
                    0 -> {
                        checkDownload(if (movie) selectedMovieFile?.downloadLink else selectedSeriesFile?.downloadLink,
                            if (movie) selectedMovieFile?.persianSubtitleLink else selectedSeriesFile?.persianSubtitleLink)
                    }

                    1 -> {
                        checkDownload(if (movie) selectedMovieFile?.downloadLink else selectedSeriesFile?.downloadLink, null)
                    }

                    else -> {
                        checkDownload(null, if (movie) selectedMovieFile?.persianSubtitleLink else selectedSeriesFile?.persianSubtitleLink)
                    }
                }

                // confirmExisting false, set by the re-download prompt below, skips the completed
                // check, but the queue check still runs, so this path never queues a file that is
                // already in downloadQueue.
                if (notDownloaded || !confirmExisting) {
                    val notQueued = when (type) {
                        0 -> checkDownloadQueue(
                            if (movie) selectedMovieFile?.downloadLink else selectedSeriesFile?.downloadLink,
                            if (movie) selectedMovieFile?.persianSubtitleLink else selectedSeriesFile?.persianSubtitleLink
                        )

                        1 -> checkDownloadQueue(
                            if (movie) selectedMovieFile?.downloadLink else selectedSeriesFile?.downloadLink,
                            null
                        )

                        else -> checkDownloadQueue(
                            null,
                            if (movie) selectedMovieFile?.persianSubtitleLink else selectedSeriesFile?.persianSubtitleLink
                        )
                    }
                    if (!notQueued) {
                        if (showError)
                            // show alert in UI
                            showSnack("این فایل از قبل در صف دانلود شما موجود است.", SnackState.Error)

                        return
                    }

                    // Battery optimization exemption exists only from API 23 (M); below that onOk
                    // runs at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        onOk()
                        return
                    }

                    val intent = Intent()
                    val packageName = requireContext().packageName
                    val pm = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                    // If the app is already exempt the download proceeds; otherwise a dialog
                    // offers the system request screen for this package, and onOk is not called on
                    // that path, so this request queues nothing.
                    if (pm.isIgnoringBatteryOptimizations(packageName)) {
                        onOk()
                    } else
                        showDialog(
                            "\u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0628\u0635\u0648\u0631\u062a \u067e\u06cc\u0634\u200c\u0641\u0631\u0636 \u0628\u0631\u0627\u06cc \u0635\u0631\u0641\u0647 \u062c\u0648\u06cc\u06cc \u062f\u0631 \u0645\u0635\u0631\u0641 \u0628\u0627\u0637\u0631\u06cc\u060c \u0632\u0645\u0627\u0646\u06cc \u06a9\u0647 \u0634\u0645\u0627 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u062a\u0631\u06a9 \u06a9\u0646\u06cc\u062f \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0645\u062a\u0648\u0642\u0641 \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f. \u0628\u0631\u0627\u06cc \u062c\u0644\u0648\u06af\u06cc\u0631\u06cc \u0627\u0632 \u0627\u06cc\u0646 \u0627\u0645\u0631 \u0628\u0627\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0627\u0632 \u0628\u0647\u06cc\u0646\u0647 \u0633\u0627\u0632\u06cc \u0645\u0635\u0631\u0641 \u0628\u0627\u0637\u0631\u06cc \u0645\u0633\u062a\u062b\u0646\u06cc \u06a9\u0646\u06cc\u062f \u0648 \u062a\u0627 \u0627\u062c\u0627\u0632\u0647 \u0641\u0639\u0627\u0644\u06cc\u062a \u062f\u0631 \u067e\u0633 \u0632\u0645\u06cc\u0646\u0647 \u0631\u0627 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f.",
                            "توجه",
                            "تایید",
                            "\u0644\u063a\u0648",
                            R.drawable.ic_battery_alert,
                            {
                                it.dismiss()
                                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                                intent.data = Uri.parse("package:$packageName")
                                startActivity(intent)
                            },
                            { it.dismiss() }
                        )


                } else {
                    // Already downloaded with confirmation on: silent callers stop here, others
                    // get a prompt whose positive button repeats the call with confirmExisting
                    // false.
                    if (!showError) return

                    val positiveText = requireActivity().getString(R.string.yes)
                    val negativeText = requireActivity().getString(R.string.no)
                    showDialog(
                        "این فایل قبلا توسط شما دانلود شده و موجود است. آیا تمایل به دانلود مجدد آن دارید؟\nدرصورت تایید، فایل جدید جایگزین فایل قبلی خواهد شد.",
                        "توجه",
                        positiveText,
                        negativeText,
                        R.drawable.ic_help_filled_circle,
                        {
                            it.dismiss()
                            // Example: a file in completedDownloads but not in the queue passes
                            // straight to the queue check on this second call, finds nothing
                            // queued and continues to the battery check.
                            download(downloadType, type, false, showError, onOk)
                        },
                        { it.dismiss() }
                    )
                }
            }
        }

    }


    /**
     * Sends the link and file name to an external app through an explicit component intent. If
     * startActivity throws, for example ActivityNotFoundException when that component is not
     * installed, AdmDialog is shown with a callback that opens download settings.
     */
    fun makeAdmDownload(link: String?, fileName: String) {
        try {
            val intent = Intent()

            intent.action = Intent.ACTION_MAIN
            intent.setPackage("com.dv.adm")
            var ca = ComponentName("com.dv.adm", "com.dv.get.AEditor")
            intent.component = ca
            intent.putExtra(Intent.EXTRA_TEXT, link)
            intent.putExtra("com.android.extra.filename", fileName)

            val path: java.io.File =
                java.io.File(Environment.getExternalStorageDirectory().path.toString() + "/Download")
            startActivity(intent)
        } catch (e1: Exception) {
            val dialog = AdmDialog(requireContext(), this) {
                findNavController().navigate(R.id.action_movieFragment_to_downloadSettingFragment)
            }
            dialog.show()
        }
    }

    /**
     * True when none of the given links is in completedDownloads. With both links it is false if
     * either one matches; with only linkFile or only linkSub it checks that one; with both null
     * the last branch looks for entries whose link is null.
     */
    private fun checkDownload(linkFile: String?, linkSub: String?): Boolean {

        if (linkFile != null && linkSub != null) {
            if (completedDownloads.any { it.link == linkFile }) return false
            if (completedDownloads.any { it.link == linkSub }) return false
        } else if (linkFile != null) {
            return completedDownloads.none { it.link == linkFile }
        } else {
            return completedDownloads.none { it.link == linkSub }
        }
        return true
    }

    /**
     * Same rule as checkDownload, applied to downloadQueue: true means none of the given links is
     * queued. Example: with queued links [a], linkFile a and linkSub b return false at the first
     * any, while linkFile c and linkSub null return true.
     */
    fun checkDownloadQueue(linkFile: String?, linkSub: String?): Boolean {
        if (linkFile != null && linkSub != null) {
            if (downloadQueue.any { it.link == linkFile }) return false
            if (downloadQueue.any { it.link == linkSub }) return false
        } else if (linkFile != null) {
            return downloadQueue.none() { it.link == linkFile }
        } else {
            return downloadQueue.none() { it.link == linkSub }
        }
        return true
    }

    fun handleFileItemSaveAsWatched(onAccept: () -> Unit) {
        // The 1000 ms interval only drives onTick, which is empty; after 3000 ms onFinish asks for
        // confirmation and onAccept runs only on the positive button. The negative button just
        // dismisses, and nothing shows if the timer is cancelled first.
        val timer = object : CountDownTimer(FILE_SAVE_AS_WATCHED_MILLS, 1000L) {
            override fun onFinish() {
                showDialog(
                    "\u0622\u06cc\u0627 \u0645\u06cc\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u0628\u0647 \u0639\u0646\u0648\u0627\u0646 \u062a\u0645\u0627\u0634\u0627 \u0634\u062f\u0647 \u0646\u0634\u0627\u0646\u0647 \u06af\u0630\u0627\u0631\u06cc \u06a9\u0646\u06cc\u062f\u061f",
                    "\u0622\u06cc\u0627 \u0645\u0637\u0645\u0639\u0646\u06cc\u062f\u061f",
                    "\u0628\u0644\u0647",
                    "\u062e\u06cc\u0631",
                    R.drawable.ic_warn,
                    {
                        it.dismiss()
                        onAccept()
                    },
                    { it.dismiss() }
                )
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
        // Only the most recent timer is kept. An earlier one is cancelled when this reference
        // is replaced.
        fileItemTimer?.cancel()
        fileItemTimer = timer
        timer.start()
    }


    fun openLocalPlayer(
        movie: String?,
        subUrl: String?,
        engSubUrl: String?,
        fileName: String?,
        fileId: String?
    ) {
        // Passes the links, title and file id as string extras; a null argument is stored as a
        // null extra under its key.
        val intent = Intent(requireActivity(), PlayerActivity::class.java)
        intent.putExtra("movie_link", movie)
        intent.putExtra("subtitle_link", subUrl)
        intent.putExtra("english_subtitle_link", engSubUrl)
        intent.putExtra("title_play", fileName)
        intent.putExtra("file_id", fileId)
        requireContext().startActivity(intent)
    }

    /**
     * Tries two player packages in turn with the same ACTION_VIEW video intent, moving to the
     * second when startActivity throws, and shows MXPlayerDialog when both fail. The subtitle
     * extra is added only when subUrl is not null and is built by ParcelableHelper from subUrl and
     * fileName.
     */
    fun openMXPlayer(movieLink: String?, subUrl: String?, fileName: String?) {
        try {
            val pIntent = Intent(Intent.ACTION_VIEW)
            pIntent.setDataAndType(Uri.parse(movieLink), "video/*")
            if (subUrl != null) pIntent.putExtra(
                "subs",
                ParcelableHelper().get(subUrl, fileName)
            )
            pIntent.setPackage("com.mxtech.videoplayer.ad")
            startActivity(pIntent)
        } catch (e: Exception) {
            try {
                val pIntent = Intent(Intent.ACTION_VIEW)
                pIntent.setDataAndType(Uri.parse(movieLink), "video/*")
                if (subUrl != null) pIntent.putExtra(
                    "subs",
                    ParcelableHelper().get(subUrl, fileName)
                )
                pIntent.setPackage("com.mxtech.videoplayer.pro")
                startActivity(pIntent)
            } catch (e1: Exception) {
                MXPlayerDialog(
                    requireContext(),
                    "نرم افزار MX Player روی دستگاه شما نصب نیست.\nلطفا ابتدا آن را نصب کنید یا با استفاده از پخش کننده داخلی اپلیکیشن اقدام به پخش آنلاین کنید.",
                    this
                ).show()
            }
        }
    }
}
