/*
 * Rebuilds the series download section of a MovieFragment whenever it is called with a season
 * position. Position 0 hides that section. Any other position looks up the season, shows its
 * episode notes and fills a quality spinner. Picking a quality shows that quality's warning and
 * description, lists its files through a MovieFileAdapter wired to per-row lambdas and handler
 * classes, and sets up a download-all button whose action depends on the "download_type"
 * preference. All UI state sits in the fragment's binding and its selected fields, and each
 * spinner listener closes over the season read when invoke ran.
 */
package com.dorrorel.movie.ui.screens.movie

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.bookmark.SaveButtonList
import com.dorrorel.movie.data.model.download.series.SeriesDownload
import com.dorrorel.movie.ui.adapters.MovieFileAdapter
import com.dorrorel.movie.ui.dialogs.AdmDialog
import com.dorrorel.movie.ui.dialogs.BookmarkDialog
import com.dorrorel.movie.utils.checkStoragePermission
import com.dorrorel.movie.utils.isPackageInstalled
import com.dorrorel.movie.utils.onItemSelected

/**
 * Implements (Int) -> Unit, so an instance is called directly with a season position; the two
 * result launchers are only passed on to permission requests and the per-file download handler.
 */
internal class MovieSeasonListener(private val fragment: MovieFragment, private val download: SeriesDownload, private val scopedPermissionResult: ActivityResultLauncher<Intent>, private val permissionLauncher: ActivityResultLauncher<Array<String>>): (Int) -> Unit {

	override fun invoke(seasonPosition: Int) {
		// The download-all button is hidden on every season change and is shown again only after a
		// quality that has files is picked.
		fragment.binding.btnDownloadAll.visibility = View.GONE

		// Position 0 counts as no season chosen, so every download widget is hidden and nothing is
		// read from download.
		if(seasonPosition == 0) {
			fragment.binding.spinnerQualities.visibility = View.GONE
			fragment.binding.txtLinkDescription.visibility = View.GONE
			fragment.binding.recyclerMovieFiles.visibility = View.GONE
			fragment.binding.txtLinkDescription2.visibility = View.GONE
			fragment.binding.txtLinkDescription.visibility = View.GONE
			fragment.binding.txtQualityWarning.visibility = View.GONE
			fragment.binding.txtQualityDescription.visibility = View.GONE
			return
		}

		// Seasons are keyed by the position as a string, so position 2 reads key "2"; either !!
		// throws if seasons is null or the key is missing.
		val season = download.seasons!![seasonPosition.toString()]!!
		fragment.binding.txtLinkDescription2.visibility = View.GONE

		// A season without qualities shows a fixed message in txtLinkDescription and hides the
		// spinner and the file list.
		if(season.qualities == null) {
			fragment.binding.txtLinkDescription.visibility = View.VISIBLE
			fragment.binding.txtLinkDescription.text = "برای این فصل فایلی برای دانلود موجود نیست.\n"
			fragment.binding.spinnerQualities.visibility = View.GONE
			fragment.binding.recyclerMovieFiles.visibility = View.GONE
			fragment.binding.txtQualityWarning.visibility = View.GONE
			fragment.binding.txtQualityDescription.visibility = View.GONE
			return
		}
		fragment.binding.txtLinkDescription.visibility = View.GONE

		// The latest-episode line appears only for a non-blank value other than "0", and the
		// weekday line can appear only inside that branch.
		if(season.lastEpisode != null && season.lastEpisode.isNotBlank() && season.lastEpisode != "0") {
			fragment.binding.txtLinkDescription.visibility = View.VISIBLE
			fragment.binding.txtLinkDescription.text = fragment.requireActivity().getString(R.string.series_link_description, season.lastEpisode)
			if(download.weekday != null && download.weekday.isNotBlank()) {
				fragment.binding.txtLinkDescription2.visibility = View.VISIBLE
				fragment.binding.txtLinkDescription2.text = fragment.requireActivity().getString(R.string.series_link_description2) + ": " + download.weekday
			}
		} else {
			fragment.binding.txtLinkDescription.visibility = View.GONE
		}

		fragment.binding.spinnerQualities.visibility = View.VISIBLE
		// Slot 0 is the choose-quality prompt, so titles start at slot 1; the lookup below expects
		// the map's value order to line up with keys "1", "2", and so on.
		val qualitiesArray = arrayOf(fragment.requireActivity().getString(R.string.choose_quality), *season.qualities.values.map { it.title }.toTypedArray())
		val qualityAdapter = ArrayAdapter(fragment.requireContext(), R.layout.spinner_layout, qualitiesArray)
		qualityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_layout)
		fragment.binding.spinnerQualities.adapter = qualityAdapter
		// A new listener replaces the old one on each season change, so a quality pick always
		// reads the season captured here.
		fragment.binding.spinnerQualities.onItemSelected { qualityPosition ->
			if (qualityPosition == 0) {
				fragment.binding.txtQualityWarning.visibility = View.GONE
				fragment.binding.txtQualityDescription.visibility = View.GONE
				fragment.binding.recyclerMovieFiles.visibility = View.GONE
				fragment.binding.btnDownloadAll.visibility = View.GONE
				return@onItemSelected
			}
			// Spinner position N reads quality key "N"; for example, slot 2 reads "2", and a
			// missing key throws.
			val quality = season.qualities[qualityPosition.toString()]!!
			if(quality.files == null) {
				fragment.binding.txtLinkDescription.visibility = View.VISIBLE
				fragment.binding.txtLinkDescription.text = "برای این کیفیت فایلی برای دانلود موجود نیست."
				fragment.binding.recyclerMovieFiles.visibility = View.GONE
				fragment.binding.txtQualityWarning.visibility = View.GONE
				fragment.binding.txtQualityDescription.visibility = View.GONE
				fragment.binding.btnDownloadAll.visibility = View.GONE
				return@onItemSelected
			}
			// This line is set again because the no-files branch may have put its own message in
			// txtLinkDescription for an earlier quality.
			if(season.lastEpisode == null || season.lastEpisode.isBlank() || season.lastEpisode == "0") {
				fragment.binding.txtLinkDescription.visibility = View.GONE
			} else {
				fragment.binding.txtLinkDescription.visibility = View.VISIBLE
				fragment.binding.txtLinkDescription.text = fragment.requireActivity().getString(R.string.series_link_description, season.lastEpisode)
			}
			if(quality.warning != null && quality.warning.isNotBlank()) {
				fragment.binding.txtQualityWarning.visibility = View.VISIBLE
				fragment.binding.txtQualityWarning.text = quality.warning
			} else {
				fragment.binding.txtQualityWarning.visibility = View.GONE
			}
			if(quality.description != null && quality.description.isNotBlank()) {
				fragment.binding.txtQualityDescription.visibility = View.VISIBLE
				fragment.binding.txtQualityDescription.text = quality.description
			} else {
				fragment.binding.txtQualityDescription.visibility = View.GONE
			}
			fragment.binding.recyclerMovieFiles.visibility = View.VISIBLE

			// The preference is read on each quality pick, so a changed download type takes effect
			// at the next selection.
			val downloadType = fragment.sharedPreferences.getString("download_type", null)

			if(downloadType == "download_adm" || downloadType == "local_downloader") {
				fragment.binding.btnDownloadAll.visibility = View.VISIBLE
			}
			// The label is set even when the button stays hidden; any type other than ADM gets the
			// queue wording.
			fragment.binding.btnDownloadAll.text = if(downloadType == "download_adm") "دانلود همه قسمت ها با ADM" else "افزودن همه قسمت ها به صف دانلود"
			// The handler stores the chosen quality and season on the fragment and clears any
			// single-file selection before choosing a download route.
			fragment.binding.btnDownloadAll.setOnClickListener {
				fragment.selectedMovieFile = null
				fragment.selectedSeriesFile = null
				fragment.selectedQualityDl = quality
				fragment.selectedSeasonDl = season

				downloadType?.let {
					if(it == "download_adm") {
						// When the ADM package is present, every file is handed to ADM along with
						// its Persian subtitle, saved under the same base name with
						// subtitleFormat; without the package, a dialog points to the download
						// settings.
						if(isPackageInstalled(fragment.requireContext(), "com.dv.adm")) {
							quality.files.values.toList().forEach { file ->
								fragment.makeAdmDownload(file.downloadLink, file.fileName + "." + file.fileFormat)
								// if movie has persian sub, download it also
								if(file.persianSubtitleLink != null) {
									fragment.makeAdmDownload(file.persianSubtitleLink, file.fileName + "." + file.subtitleFormat)
								}
							}
						} else {
							AdmDialog(fragment.requireContext(), fragment, NavigateToDownloadSettings(fragment)).show()
						}
					} else if(it == "local_downloader") {
						if(checkStoragePermission(fragment.requireContext())) {
							// The run happens in the fragment's lifecycleScope, so it is cancelled
							// when the fragment's lifecycle is destroyed.
							fragment.lifecycleScope.launch { SeriesQualityDownloader(quality, fragment).run() }
						} else {
							fragment.requestPermission(scopedPermissionResult, permissionLauncher)
						}
					}
				}
			}
			// Row labels follow the files' value order, and each row callback maps row pos to key
			// pos + 1; for example, row 0 reads file "1".
			val seriesAdapter = MovieFileAdapter(
				quality.files.values.map { f -> "- " + fragment.requireActivity().getString(R.string.episode) + " " + f.i },
				FileItemClickHandler(quality, fragment),
				FileItemDownloadHandler(quality, fragment, season, scopedPermissionResult, permissionLauncher),
				{ pos ->
					val f = quality.files[(pos + 1).toString()]
					// The ids "1" and "2" identify the two player choices handed to
					// FileItemPlayerChooser.
					val bookmarkList = arrayOf(SaveButtonList("پلیر داخلی", "1", null), SaveButtonList("MX Player", "2", null)).asList()
					BookmarkDialog(fragment.requireContext(), "ویدیو با پلیر داخلی اپلیکیشن پخش شود یا MX Player؟\nپلیر داخلی مصرف باطری کمتری دارد اما در دستگاه های قدیمی قادر به پخش نسخه های x265 نیست.", bookmarkList, FileItemPlayerChooser(fragment, f)).show()
				},
				{ pos ->
					val f = quality.files[(pos + 1).toString()]
					// The row's subtitle marker depends only on whether a Persian subtitle link
					// exists.
					f?.persianSubtitleLink != null
				},
				{ pos ->
					val f = quality.files[(pos + 1).toString()]
					f?.description
				},
				{ pos ->
					val f = quality.files[(pos + 1).toString()]
					(f?.copyDownloadLink != null || f?.copyPersianSubtitleLink != null) && fragment.splashViewModel.appInfo.value?.result?.externalDownload == true
				},
				{ pos ->
					val f = quality.files[(pos + 1).toString()]
					// A row counts as watched if any of three holds: a "played_<fileId>"
					// preference exists, a completed download has the same link, or the file's own
					// watched flag is true.
					val isPlayed = fragment.sharedPreferences.getString("played_" + f?.fileId, null) != null
					val isDownloaded = fragment.downloadViewModel.completedDownloads.value.any { c -> c.link == f?.downloadLink }
					val isWebWatched = f?.watched == true

					(isDownloaded || isPlayed || isWebWatched)
				},
				{ pos ->
					// Holding the row asks, after a while, to mark the episode as watched.
					fragment.handleFileItemSaveAsWatched {
						// After the file is marked, notifyItemChanged redraws the row so the
						// watched check above runs again.
						quality.files[(pos + 1).toString()]?.let { fragment.viewModel.setSerialFileAsWatched(it) }
						fragment.binding.recyclerMovieFiles.adapter?.notifyItemChanged(pos)
					}
				},
				FileItemTimerCancel(fragment)
			)
			// Vertical scrolling is switched off, so the list never scrolls by itself and its rows
			// move with the view that contains it.
			fragment.binding.recyclerMovieFiles.layoutManager = object: LinearLayoutManager(fragment.requireContext(), VERTICAL, false) {
				override fun canScrollVertically(): Boolean {
					return false
				}
			}
			fragment.binding.recyclerMovieFiles.adapter = seriesAdapter
		}
	}

}
