package net.dorrorel.movie.downloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.dorrorel.movie.downloader.db.IDownloadQueueStorage
import net.dorrorel.movie.downloader.downloaditem.DownloadStatus
import net.dorrorel.movie.downloader.utils.ExceptionUtils

/**
 * The ordered list of downloads to run. Every added download joins it; while it is active it runs
 * the first unfinished ones, at most maxConcurrent at a time, and turns itself off when none is
 * left. The order and the limit are kept in storage.
 */
class MainDownloadQueue(
    private val downloadManager: DownloadManager,
    private val storage: IDownloadQueueStorage,
    private val scope: CoroutineScope,
) {
    private val active = MutableStateFlow(false)
    private val changed = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val mutex = Mutex()

    /** Downloads that failed since the queue was started; they wait for the next start. */
    private val failed = mutableSetOf<Long>()
    private var maxConcurrent = 1
    private var booted = false

    @Volatile
    var queue: List<Long> = emptyList()
        private set

    val onQueueChanged: Flow<Unit> = changed

    fun getActiveFlow(): StateFlow<Boolean> = active

    fun isQueueActive() = active.value

    suspend fun boot() {
        mutex.withLock {
            if (booted) return
            queue = storage.getQueue()
            maxConcurrent = storage.getMaxConcurrent()
            booted = true
        }
        // Undispatched, so the events of downloads added right after boot are not missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            downloadManager.getListOfJobsEvents().collect { event ->
                val id = event.downloadItem.id
                when (event) {
                    is DownloadManagerEvents.OnJobAdded -> addToQueue(id)
                    is DownloadManagerEvents.OnJobRemoved -> removeFromQueue(id)
                    is DownloadManagerEvents.OnJobCompleted -> {
                        removeFromQueue(id)
                        schedule()
                    }
                    is DownloadManagerEvents.OnJobCanceled -> {
                        if (!ExceptionUtils.isNormalCancellation(event.e)) mutex.withLock { failed += id }
                        schedule()
                    }
                    else -> {}
                }
            }
        }
    }

    suspend fun start() {
        mutex.withLock { failed.clear() }
        active.value = true
        schedule()
    }

    /** Turns the queue off and pauses its downloads; returns before they have stopped. */
    fun stop() {
        active.value = false
        scope.launch { queue.forEach { downloadManager.pause(it) } }
    }

    suspend fun addToQueue(id: Long) {
        edit { if (id in it) it else it + id }
        schedule()
    }

    suspend fun removeFromQueue(id: Long) = edit { it - id }

    suspend fun clearQueue() = edit { emptyList() }

    suspend fun setMaxConcurrent(count: Int) {
        mutex.withLock { maxConcurrent = count }
        storage.setMaxConcurrent(count)
        schedule()
    }

    private suspend fun edit(change: (List<Long>) -> List<Long>) {
        mutex.withLock {
            queue = change(queue)
            storage.setQueue(queue)
        }
        changed.emit(Unit)
    }

    private suspend fun schedule() = mutex.withLock {
        if (!active.value) return@withLock
        val waiting = queue.filter {
            val item = downloadManager.getDownloadItem(it)
            item != null && item.status != DownloadStatus.Completed && it !in failed
        }
        var free = maxConcurrent - waiting.count { downloadManager.isDownloadActive(it) }
        for (id in waiting) {
            if (free <= 0) break
            if (!downloadManager.isDownloadActive(id)) {
                downloadManager.resume(id)
                free--
            }
        }
        if (waiting.isEmpty()) active.value = false
    }
}
