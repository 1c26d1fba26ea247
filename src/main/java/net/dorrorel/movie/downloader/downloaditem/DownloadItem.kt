package net.dorrorel.movie.downloader.downloaditem

import net.dorrorel.movie.downloader.part.Part

/**
 * The persisted record of one download. contentLength is -1 while unknown; parts hold the progress
 * of each range, so a paused or interrupted download goes on from where it stopped.
 */
data class DownloadItem(
    val id: Long,
    val link: String,
    val folder: String,
    val name: String,
    val contentLength: Long = -1,
    val status: DownloadStatus = DownloadStatus.Added,
    val supportsRange: Boolean = false,
    val etag: String? = null,
    val lastModified: String? = null,
    val parts: List<Part> = emptyList(),
)

enum class DownloadStatus { Added, Downloading, Paused, Error, Completed }
