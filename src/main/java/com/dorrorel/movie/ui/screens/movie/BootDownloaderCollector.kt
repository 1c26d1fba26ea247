/*
 * Collects a Boolean flow for MovieFragment: false boots the fragment's download system, while
 * true adds a download of the fragment's selectedType, but only when addDownload is set.
 */
package com.dorrorel.movie.ui.screens.movie

import kotlinx.coroutines.flow.FlowCollector

class BootDownloaderCollector(
    private val fragment: MovieFragment,
    private val addDownload: Boolean,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value){
            fragment.downloadSystem.boot()
        }else{
            if (addDownload) {
                fragment.addDownload(fragment.selectedType)
            }
        }
    }
}
