/*
 * Record of one download: its id, name, and a subtitle download id that defaults to 0.
 */
package com.dorrorel.movie.data.model

data class Download(
    val id: String = "",
    val downloadId: Long,
    val downloadName: String,
    val subtitleDownloadId: Long = 0,
    val uniqueId: String
)
