/*
 * Copies each emitted list of in-progress download states into the fragment's downloadQueue field,
 * replacing the previous list.
 */
package com.dorrorel.movie.ui.screens.movie

import net.dorrorel.movie.downloader.monitor.ProcessingDownloadItemState

private class DownloadQueueCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<List<ProcessingDownloadItemState>> {
    override suspend fun emit(value: List<ProcessingDownloadItemState>) {
        fragment.downloadQueue = value
    }
}
