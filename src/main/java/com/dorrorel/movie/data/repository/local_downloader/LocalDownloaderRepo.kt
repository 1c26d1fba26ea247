package com.dorrorel.movie.data.repository.local_downloader

import com.dorrorel.movie.data.model.Download
import kotlinx.coroutines.flow.Flow

interface LocalDownloaderRepo {
    suspend fun getDownloads(): Flow<List<Download>>
    suspend fun addDownload(vararg download: Download)
}
