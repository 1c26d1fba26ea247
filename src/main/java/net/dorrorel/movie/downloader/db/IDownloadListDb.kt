package net.dorrorel.movie.downloader.db

import net.dorrorel.movie.downloader.downloaditem.DownloadItem

interface IDownloadListDb {
    suspend fun getAll(): List<DownloadItem>
    suspend fun getById(id: Long): DownloadItem?

    /** Adds the item or replaces the one with its id. */
    suspend fun save(item: DownloadItem)
    suspend fun remove(id: Long)
}
