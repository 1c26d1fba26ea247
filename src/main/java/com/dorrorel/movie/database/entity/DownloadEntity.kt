/*
 * Holds one download record; id defaults to a fresh random UUID string.
 */
package com.dorrorel.movie.database.entity

import java.util.UUID

data class DownloadEntity(
    val id: String = UUID.randomUUID().toString(),
    val uniqueId: String,
    val downloadId: Long,
    val downloadName: String,
)
