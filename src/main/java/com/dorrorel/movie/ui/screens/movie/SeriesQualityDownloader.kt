/*
 * Queues every file of one quality for download: each video, plus its Persian subtitle when one
 * exists. After that it shows a notice dialog and opens the downloader screen. Target folders come
 * from the fragment's series result and its stored season and quality, not from the quality passed
 * in, so those fragment fields decide the download path.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.download.series.Quality
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.downloader.DuoDownload
import com.dorrorel.movie.utils.downloader.DuoDownloads
import com.dorrorel.movie.utils.downloader.generateDownloadPath
import kotlinx.coroutines.delay
import java.util.UUID

class SeriesQualityDownloader(
    private val selectedQuality: Quality,
    private val fragment: MovieFragment
) {
    suspend fun run() {
        // Throws if files is null.
        for (file in selectedQuality.files!!.values) {
            // Suspends 10 ms before each file, which also lets cancelling the calling coroutine
            // stop the loop.
            delay(10)

            // Files for which checkDownloadQueue returns false are skipped entirely, subtitle
            // included.
            if (fragment.checkDownloadQueue(file.downloadLink, null)) {
                if (!file.persianSubtitleLink.isNullOrEmpty()) {
                    // This is a single shared slot, so each file with a subtitle replaces the
                    // previous pair, tagged with a fresh random UUID.
                    DuoDownloads.duoDownloadDetail = (
                        DuoDownload(
                            file.downloadLink ?: "",
                            file.persianSubtitleLink ?: "",
                            UUID.randomUUID().toString()
                        )
                    )
                }

                // The file name joins name and format, e.g. "E01" and "mkv" give "E01.mkv";
                // missing folder names fall back to empty strings.
                fragment.downloadSystem.addDownload(
                    file.downloadLink ?: "",
                    fragment.requireContext().generateDownloadPath(
                        fragment.saveOnSdcard,
                        fragment.viewModel.seriesDownload.value?.result?.folderNameSeries
                            ?: "",
                        fragment.selectedSeasonDl?.folderNameSeason ?: "",
                        fragment.selectedQualityDl?.folderNameQuality ?: ""
                    ).absolutePath,
                    file.fileName + "." + file.fileFormat
                )
                if (!file.persianSubtitleLink.isNullOrEmpty()) {
                    // The subtitle goes to the same folder under the same base name, with the
                    // subtitle extension.
                    fragment.downloadSystem.addDownload(
                        file.persianSubtitleLink ?: "",
                        fragment.requireContext().generateDownloadPath(
                            fragment.saveOnSdcard,
                            fragment.viewModel.seriesDownload.value?.result?.folderNameSeries
                                ?: "",
                            fragment.selectedSeasonDl?.folderNameSeason ?: "",
                            fragment.selectedQualityDl?.folderNameQuality ?: ""
                        ).absolutePath,
                        file.fileName + "." + file.subtitleFormat
                    )
                }
            }
        }
        // A fixed-text notice is shown once after the loop; both of its buttons only dismiss it.
        fragment.showDialog(
            ("با توجه به اینکه همیشه احتمال فیلترشدن و از کار افتادن لینک های " +
                    "دانلود و تعویض آنها با لینک های جدید وجود دارد، از تشکیل صف های طولانی بپرهیزید! \n" +
                    "همیشه تعدادی فایل به صف بفرستید که در چند روز بعدی آنها را دانلود خواهید کرد چون اگر لینک ها فیلتر شوند باید مجددا با لینک های جدید صف تشکیل دهید.\n" +
                    "به امید روز بدون فیلتر..."),
            "توجه",
            "باشه",
            "",
            R.drawable.ic_warn,
            { it.dismiss() },
            { it.dismiss() }
        )

        fragment.showGoDownloader()
    }
}
