/*
 * Copies each emitted list of completed download states into the fragment's completedDownloads
 * field, replacing the previous list.
 */
package com.dorrorel.movie.ui.screens.movie

import net.dorrorel.movie.downloader.monitor.CompletedDownloadItemState

private class CompletedDownloadsCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<List<CompletedDownloadItemState>> {
    override suspend fun emit(value: List<CompletedDownloadItemState>) {
        fragment.completedDownloads = value
    }
}
