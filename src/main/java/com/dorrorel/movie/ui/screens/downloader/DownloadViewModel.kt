/*
 * Connects the download screens to the download system. It derives the queued and unqueued lists
 * of active downloads from the monitor and the main queue, and passes through the completed list
 * and the queue flag. initListeners turns download manager events into toast messages and stores a
 * row for each job whose link matches the current movie/subtitle pair detail. getDuoDownloads
 * groups those rows into movie/subtitle pairs in _duoDownloads, and the cancel, requeue, remove
 * and resume actions read that list so a paired subtitle follows its movie. Pair lookups find
 * nothing until getDuoDownloads has collected at least once.
 */
package com.dorrorel.movie.ui.screens.downloader

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Download
import com.dorrorel.movie.data.repository.local_downloader.LocalDownloaderRepo
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem
import com.dorrorel.movie.utils.downloader.DuoDownloads
import com.dorrorel.movie.utils.downloader.NetworkChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.DownloadManagerEvents
import net.dorrorel.movie.downloader.MainDownloadQueue
import net.dorrorel.movie.downloader.db.IDownloadQueueStorage
import net.dorrorel.movie.downloader.downloaditem.DownloadStatus
import net.dorrorel.movie.downloader.exception.FileChangedException
import net.dorrorel.movie.downloader.exception.NoSpaceInStorageException
import net.dorrorel.movie.downloader.exception.ServerPartIsNotTheSameAsWeExpectException
import net.dorrorel.movie.downloader.exception.TooManyErrorException
import net.dorrorel.movie.downloader.monitor.DownloadMonitor
import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState
import net.dorrorel.movie.downloader.monitor.getPath
import net.dorrorel.movie.downloader.utils.ExceptionUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.File

/**
 * Every dependency is injected lazily through Koin, so each is resolved on first access rather
 * than at construction.
 */
class DownloadViewModel : ViewModel(), KoinComponent {
    private val downloadManager by inject<DownloadManager>()
    private val downloadSystem by inject<AlmasMovieDownloadSystem>()
    internal val downloadMonitor by inject<DownloadMonitor>()
    private val networkChecker by inject<NetworkChecker>()
    private val queueFileStorage by inject<IDownloadQueueStorage>()
    internal val mainDownloadQueue by inject<MainDownloadQueue>()
    internal val downloadRepo: LocalDownloaderRepo by inject()
    private val sharedPreferences: SharedPreferences by inject()

    /**
     * Holds one Download per complete pair, with downloadId set to the movie job and
     * subtitleDownloadId set to the subtitle job. Only getDuoDownloads writes it, so it stays
     * empty until that runs.
     */
    internal val _duoDownloads = MutableStateFlow<List<Download>>(emptyList())

    val duoDownloadsFlow: StateFlow<List<Download>> = _duoDownloads

    /**
     * Both sources are merged so the list is rebuilt when either the active items or the queue
     * change. The map ignores the emitted value and reads the current state of both. For example,
     * with queue [7, 3] and active ids 3, 5 and 7, the result is items 7 and 3, in queue order.
     */
    val downloadQueue = merge(downloadMonitor.activeDownloadListFlow, mainDownloadQueue.onQueueChanged)
        .map {
            val queue = mainDownloadQueue.queue
            return@map downloadMonitor.activeDownloadListFlow.value.filter {
                it.id in queue
            }.sortedBy { queue.indexOf(it.id) }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<ProcessingDownloadItemState>())

    val completedDownloads = downloadMonitor.completedDownloadListFlow

    /**
     * Gives the complement of downloadQueue: with queue [7, 3] and active ids 3, 5 and 7, only
     * item 5 appears. Items keep the monitor's order, because no sort is applied.
     */
    val canceledQueue = merge(downloadMonitor.activeDownloadListFlow, mainDownloadQueue.onQueueChanged)
        .map {
            val queue = mainDownloadQueue.queue
            return@map downloadMonitor.activeDownloadListFlow.value.filter {
                it.id !in queue
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList<ProcessingDownloadItemState>())

    val isQueueEnabled = downloadMonitor.isQueueActiveFlow

    var listenersCollected = false

    /**
     * The scope argument only sets the lifetime of the event collection, while the VPN job always
     * runs in viewModelScope. Each call adds another collector, so calling it twice makes every
     * event produce two toasts.
     */
    fun initListeners(onToast: (String) -> Unit, scope: CoroutineScope = viewModelScope) {
        listenersCollected = true
        viewModelScope.launch {
            delay(1000)
            networkChecker.isVpnActiveFlow.filter { it }.collect {
            }
        }


        downloadSystem.downloadEvents.onEach { events ->
            when (events) {
                is DownloadManagerEvents.OnJobAdded -> {
                    val downloadItem = events.downloadItem

                    viewModelScope.launch(Dispatchers.IO) {
                        // Compares the new job's link with the pair detail held in DuoDownloads at
                        // the moment the event arrives. Because both the movie and the subtitle
                        // job are stored under the same uniqueId, getDuoDownloads can later group
                        // them.
                        if (
                            downloadItem.link == DuoDownloads.duoDownloadDetail?.movieLink
                            || downloadItem.link == DuoDownloads.duoDownloadDetail?.subtitleLink
                        ) {
                            downloadRepo.addDownload(
                                Download(
                                    downloadId = downloadItem.id,
                                    downloadName = downloadItem.name,
                                    uniqueId = DuoDownloads.duoDownloadDetail!!.uniqueId
                                )
                            )
                        }

                    }
                }

                is DownloadManagerEvents.OnJobCanceled -> {
                    // Cancellations that ExceptionUtils counts as normal produce no log and no
                    // toast. Only other causes reach the user.
                    if (!ExceptionUtils.isNormalCancellation(events.e)) {
                        //here canceled because of a low level not-intentional reason
                        val downloadItem = events.downloadItem
                        Log.e(
                            "tag",
                            "download cancelled because of ${events.e::class.simpleName} ${events.e.localizedMessage}"
                        )
                        // Picks a message by exception type. Any type not listed falls through to
                        // the generic message.
                        val message = when (events.e) {
                            is FileChangedException -> {
                                "دانلود به دلیل تعویض فرمت فایل با خطا مواجه شد."
                            }

                            is NoSpaceInStorageException -> "دانلود به دلیل عدم وجود حافظه با خطا مواجه شد."
                            is TooManyErrorException -> "دانلود به دلیل خطا های پی در پی با خطا مواجه شد."
                            is ServerPartIsNotTheSameAsWeExpectException -> "دانلود به دلیل خطا در پارت ها با خطا مواجه شد."

                            else -> {
                                "دانلود با خطا مواجه شد."
                            }
                        }
                        onToast.invoke(message)

                    }

                }

                is DownloadManagerEvents.OnJobCompleted -> {
                    val downloadItem = events.downloadItem

                    // Collects the subtitle ids of the known pairs. A completed .srt job whose id
                    // is among them is not announced. Every other completion shows the first 20
                    // characters of its name, so "A very long movie title.mkv" is shown as "A very
                    // long movie ti...".
                    val ids = _duoDownloads.value.map { it.subtitleDownloadId }
                    if (downloadItem.id in ids && downloadItem.name.endsWith(".srt")) {
                        //we must accept subtitle downloads but not showing every single one!
                    } else {
                        onToast.invoke("${downloadItem.name.take(20)}... دانلود شد.")
                    }


                }

                is DownloadManagerEvents.OnJobRemoved -> {
                }

                is DownloadManagerEvents.OnJobStarted -> {
                }

                is DownloadManagerEvents.OnJobStarting -> {
                }
            }
        }.launchIn(scope)


    }

    fun getDuoDownloads() {
        viewModelScope.launch(Dispatchers.IO) {
            // This collect only ends when viewModelScope is cancelled. Calling the method again
            // starts a second collector that writes to the same state.
            downloadRepo.getDownloads().collect { duoDownloads ->
                _duoDownloads.update {
                    println("duos")
                    println(it.toString())
                    // Rows are paired by uniqueId. Each group should hold two rows, a movie and a
                    // subtitle; a group with a single row is skipped until its pair is stored.
                    duoDownloads.groupBy {
                        it.uniqueId
                    }.filter { it.value.size >= 2 }.map {
                        // Which row is the movie depends only on whether the first row ends in
                        // .srt. For example, rows [sub.srt id 9, film.mkv id 8] give movieId 8 and
                        // subtitleId 9. If a group has more than two rows, only the first two are
                        // used.
                        val movieRow = it.value.first()
                        val subtitleRow = it.value[1]
                        val movieId =
                            if (movieRow.downloadName.endsWith(".srt")) subtitleRow.downloadId else movieRow.downloadId
                        val subtitleId =
                            if (movieRow.downloadName.endsWith(".srt")) movieRow.downloadId else subtitleRow.downloadId
                        // The name and uniqueId are left blank because only the two ids are read
                        // from these pair objects.
                        Download(
                            downloadId = movieId,
                            downloadName = "",
                            subtitleDownloadId = subtitleId,
                            uniqueId = ""
                        )
                    }
                }
            }
        }
    }

    fun cancelAllDownloads() {
        viewModelScope.launch {
            // Clearing the queue moves every active item out of downloadQueue and into
            // canceledQueue.
            mainDownloadQueue.clearQueue()
        }
    }

    fun addDownloadToQueue(id: Long) {
        viewModelScope.launch {
            mainDownloadQueue.addToQueue(id)
            // The paired subtitle goes back too, as cancelDownload took it out with its movie.
            val duoDownload = getDuoDownload(id)
            if (duoDownload != null) mainDownloadQueue.addToQueue(duoDownload.subtitleDownloadId)
        }
    }

    fun cancelDownload(item: ProcessingDownloadItemState) {
        viewModelScope.launch {
            // The movie is taken off the queue before its file is deleted.
            mainDownloadQueue.removeFromQueue(item.id)
            val downloadPath = item.getPath()
            File(downloadPath).delete()
            val duoDownload = getDuoDownload(item.id)
            if (duoDownload != null){
                // The subtitle path is derived from the movie path, so "/x/Film.mp4" gives
                // "/x/Film.srt".
                val srtDownload = File(downloadPath.replace(".mkv", "").replace(".mp4", "") + ".srt")
                srtDownload.delete()
                mainDownloadQueue.removeFromQueue(duoDownload.subtitleDownloadId)
            }
        }
    }

    fun deleteDownloadFile(item: ProcessingDownloadItemState) {
        // Only deletes the file. The queue and the stored pair rows are left untouched.
        val downloadPath = item.getPath()
        File(downloadPath).delete()
    }


    /**
     * Returns null when there is no active network. Any connection type other than Wi-Fi is
     * reported as SIM.
     */
    fun getDataType(context: Context): DataType? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        return if (activeNetwork == null) null else {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                DataType.WIFI
            } else {
                DataType.SIM
            }
        }
    }


    /**
     * Read from preferences on every access, so a changed setting takes effect without recreating
     * the ViewModel. It defaults to false.
     */
    val downloadOnlyWithWifi: Boolean
        get() = sharedPreferences.getBoolean(
            "download_only_with_wifi",
            false
        )


    /**
     * Only movie ids match, so passing a subtitle id returns null and nothing cascades. If several
     * pairs share a movie id, the last one wins.
     */
    fun getDuoDownload(downloadId: Long) = duoDownloadsFlow.value.findLast {
        downloadId == it.downloadId
    }

    /**
     * A suspend function, so it must be called from a coroutine.
     */
    suspend fun getMaxConcurrent() = queueFileStorage.getMaxConcurrent()

    /**
     * Unlike resume and remove, this acts only on the given id, so a paired subtitle keeps
     * running.
     */
    fun pauseDownload(id: Long) {
        viewModelScope.launch {
            downloadSystem.manualPause(id)
        }
    }

    fun pauseQueue() {
        viewModelScope.launch {
            downloadSystem.stopQueue()
        }
    }

    fun removeDownload(id: Long, removeFile: Boolean = true) {
        viewModelScope.launch {
            // The same removeFile choice is applied to the paired subtitle as to the movie.
            downloadSystem.removeDownload(id, removeFile)
            val duoDownload = getDuoDownload(id)
            if (duoDownload != null) {
                downloadSystem.removeDownload(duoDownload.subtitleDownloadId, removeFile)
            }
        }
    }


    fun resumeDownload(id: Long) {
        viewModelScope.launch {
            downloadSystem.manualResume(id)
            // The subtitle is resumed only if the download system still knows it and it is not
            // Completed, so a finished subtitle is left as it is.
            val duoDownload = getDuoDownload(id) ?: return@launch
            val subtitleDownload =
                downloadSystem.getDownloadItemById(duoDownload.subtitleDownloadId) ?: return@launch
            if (subtitleDownload.status != DownloadStatus.Completed)
                downloadSystem.manualResume(duoDownload.subtitleDownloadId)
        }

    }

    fun setDownloadThreads(threads: Int) {
        // Applies the new count to the manager settings right away and also saves it under
        // "download_threads". The apply call writes to preferences asynchronously.
        downloadManager.getSettings().setNewDownloadPartitionCount(threads)
        sharedPreferences.edit().putInt("download_threads", threads).apply()
    }


    fun setMaxConcurrent(concurrent: Int) {
        viewModelScope.launch {
            // The new limit is handed to the queue inside a coroutine, so it takes effect after
            // this call returns.
            mainDownloadQueue.setMaxConcurrent(concurrent)
        }
    }

    fun startQueue() {
        viewModelScope.launch {
            // Starting runs through the download system, not the queue directly, matching
            // pauseQueue, which stops it through the same object.
            downloadSystem.startQueue()
        }
    }

}
