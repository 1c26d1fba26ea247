/*
 * Exposes stored downloads through DownloadDao, converting between DownloadEntity rows and
 * Download models by copying downloadId, downloadName and uniqueId in each direction.
 */
package com.dorrorel.movie.data.repository.local_downloader

import com.dorrorel.movie.data.model.Download
import com.dorrorel.movie.database.dao.DownloadDao
import com.dorrorel.movie.database.entity.DownloadEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocalDownloaderRepoImpl(private val dao: DownloadDao) : LocalDownloaderRepo {
    override suspend fun getDownloads(): Flow<List<Download>> {
        // Each list the DAO flow emits is mapped again, so collectors see every later change as a
        // new list of models.
        return this.dao.getDownloads().map {
            it.map {
                Download(downloadId = it.downloadId, downloadName = it.downloadName, uniqueId = it.uniqueId)
            }
        }
    }

    override suspend fun addDownload(vararg download: Download) {
        this.dao.addDownload(
            *download
                .map {
                    DownloadEntity(downloadId = it.downloadId, downloadName = it.downloadName, uniqueId = it.uniqueId)
                }
                .toTypedArray()
        )
    }
}
