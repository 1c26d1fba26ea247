/*
 * Downloads subtitle files with PRDownloader and exposes the outcomes as state flows: one for the
 * main subtitle, one for the English one, and one for the parsed cues. Both download functions
 * share the private download and differ only in the flow they fill. parseSrt is a separate step
 * that the caller runs with a file path.
 */
package com.dorrorel.movie.ui.screens.player

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.srt_parser.SRTParser
import com.dorrorel.movie.utils.srt_parser.Subtitle
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent

class PlayerViewModel : ViewModel(), KoinComponent {

    /**
     * Starts as Result.empty, so collectors see an initial value before any download finishes.
     */
    private val _subtitleUri = MutableStateFlow(Result.empty<Uri>())
    val subtitleUri = _subtitleUri.asStateFlow()

    private val _englishSubtitleUri = MutableStateFlow(Result.empty<Uri>())
    val englishSubtitleUri = _englishSubtitleUri.asStateFlow()

    /**
     * Null until parseSrt first runs; afterwards an empty list means that parsing threw or that
     * the file held no cues.
     */
    private val _subtitles = MutableStateFlow<ArrayList<Subtitle>?>(null)
    val subtitles = _subtitles.asStateFlow()

    fun downloadSubtitle(link: String, fileName: String, fileUri: String, dir: String) =
        download(link, fileName, fileUri, dir, _subtitleUri)

    fun downloadEnglishSubtitle(link: String, fileName: String, fileUri: String, dir: String) =
        download(link, fileName, fileUri, dir, _englishSubtitleUri)

    // Downloads into dir/fileName and publishes the file's Uri, or the server's error, to [into].
    private fun download(link: String, fileName: String, fileUri: String, dir: String, into: MutableStateFlow<Result<Uri>>) {
        // Calling again on the same flow starts another download, and whichever download finishes
        // last sets the value.
        PRDownloader.download(link, dir, fileName).build()
            .setOnStartOrResumeListener { }
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    // The Uri is parsed from fileUri as given; nothing here ties it to
                    // dir/fileName.
                    into.value = Result(ResultState.Success, Uri.parse(fileUri))
                }

                override fun onError(error: Error?) {
                    // The message is null when error itself is null.
                    into.value = Result(ResultState.Exception, null, error?.serverErrorMessage)
                }
            })
    }

    // Publishes the parsed subtitles, or an empty list when parsing fails.
    fun parseSrt(path: String) {
        runCatching { SRTParser.getSubtitlesFromFile(path, true) }
            .onSuccess { _subtitles.value = it }
            .onFailure { _subtitles.value = ArrayList() }
    }
}
