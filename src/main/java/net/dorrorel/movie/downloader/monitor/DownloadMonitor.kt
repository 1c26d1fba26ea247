/*
 * Turns the download manager's jobs map into state flows that screens observe: unfinished
 * downloads with their progress and per-part state, completed downloads, the number of running
 * jobs, and whether the queue is active. Each flow maps every emission of downloadManager.jobs and
 * sorts by item id. Each is shared eagerly in scope, so it holds a current value from construction
 * on, starting from an empty list or 0.
 */
package net.dorrorel.movie.downloader.monitor

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import net.dorrorel.movie.downloader.DownloadManager
import net.dorrorel.movie.downloader.MainDownloadQueue
import net.dorrorel.movie.downloader.downloaditem.DownloadJobStatus
import net.dorrorel.movie.downloader.downloaditem.DownloadStatus
import net.dorrorel.movie.downloader.part.PartDownloadStatus

/**
 * One part as shown: percent is the share of its length already written, and it is 0 when the
 * length is unknown.
 */
data class UiPart(val from: Long, val to: Long, val length: Long, val percent: Int, val status: PartDownloadStatus)

/** A download that is not completed: waiting, running, paused or failed (error). */
data class ProcessingDownloadItemState(
    val id: Long,
    val name: String,
    val link: String,
    val folder: String,
    val status: DownloadJobStatus,
    val percent: Int,
    val speed: Long,
    val progress: Long,
    val contentLength: Long,
    val error: Boolean,
    val parts: List<UiPart>,
)

data class CompletedDownloadItemState(
    val id: Long,
    val name: String,
    val link: String,
    val folder: String,
    val contentLength: Long,
)

fun ProcessingDownloadItemState.getPath(): String = File(folder, name).path

/** The state of all downloads as the screens show it, in the order they were added. */
class DownloadMonitor(downloadManager: DownloadManager, queue: MainDownloadQueue, scope: CoroutineScope) {
    val activeDownloadListFlow: StateFlow<List<ProcessingDownloadItemState>> = downloadManager.jobs.map { jobs ->
        jobs.values.filter { it.item.status != DownloadStatus.Completed }.sortedBy { it.item.id }.map { job ->
            val item = job.item
            // Bytes written so far, summed as current minus from over the parts. With parts 0..99
            // at current 50 and 100..199 at current 100, progress is 50, and for a contentLength
            // of 200 percent is 25.
            val progress = item.parts.sumOf { it.current - it.from }
            // percent stays 0 while contentLength is -1 or 0, so nothing divides by zero.
            // partStatuses may be shorter than parts, and a part with no entry shows IDLE. error
            // comes from the persisted item status, while status comes from the job.
            ProcessingDownloadItemState(
                id = item.id, name = item.name, link = item.link, folder = item.folder, status = job.status,
                percent = if (item.contentLength > 0) (progress * 100 / item.contentLength).toInt() else 0,
                speed = job.speed, progress = progress, contentLength = item.contentLength,
                error = item.status == DownloadStatus.Error,
                parts = item.parts.mapIndexed { i, part ->
                    UiPart(
                        part.from, part.to, part.length,
                        if (part.length > 0) ((part.current - part.from) * 100 / part.length).toInt() else 0,
                        job.partStatuses.getOrElse(i) { PartDownloadStatus.IDLE },
                    )
                },
            )
        }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    val completedDownloadListFlow: StateFlow<List<CompletedDownloadItemState>> = downloadManager.jobs.map { jobs ->
        jobs.values.map { it.item }.filter { it.status == DownloadStatus.Completed }.sortedBy { it.id }
            .map { CompletedDownloadItemState(it.id, it.name, it.link, it.folder, it.contentLength) }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    /** Downloads whose job runs now. */
    val activeDownloadCount: StateFlow<Int> = downloadManager.jobs.map { jobs ->
        jobs.values.count { it.status is DownloadJobStatus.IsActive }
    }.stateIn(scope, SharingStarted.Eagerly, 0)

    /**
     * Passed through from the queue as it is.
     */
    val isQueueActiveFlow: StateFlow<Boolean> = queue.getActiveFlow()
}
