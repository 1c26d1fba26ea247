/*
 * Storage of the download queue's id order and its concurrency limit.
 */
package net.dorrorel.movie.downloader.db

interface IDownloadQueueStorage {
    suspend fun getQueue(): List<Long>
    suspend fun setQueue(queue: List<Long>)
    suspend fun getMaxConcurrent(): Int
    suspend fun setMaxConcurrent(count: Int)
}
