/*
 * Events the download manager emits as a download is added, starts, stops, completes or is
 * removed.
 */
package net.dorrorel.movie.downloader

import net.dorrorel.movie.downloader.downloaditem.DownloadItem

sealed class DownloadManagerEvents {
    abstract val downloadItem: DownloadItem

    data class OnJobAdded(override val downloadItem: DownloadItem) : DownloadManagerEvents()
    data class OnJobStarting(override val downloadItem: DownloadItem) : DownloadManagerEvents()
    data class OnJobStarted(override val downloadItem: DownloadItem) : DownloadManagerEvents()
    /**
     * Carries the cause of the stop; a pause and a failure both arrive as this event.
     */
    data class OnJobCanceled(override val downloadItem: DownloadItem, val e: Throwable) : DownloadManagerEvents()
    data class OnJobCompleted(override val downloadItem: DownloadItem) : DownloadManagerEvents()
    data class OnJobRemoved(override val downloadItem: DownloadItem) : DownloadManagerEvents()
}
