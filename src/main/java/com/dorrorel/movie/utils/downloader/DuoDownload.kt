/*
 * Pairs a movie link and its subtitle link under one id.
 */
package com.dorrorel.movie.utils.downloader

data class DuoDownload(
    val movieLink: String,
    val subtitleLink: String,
    val uniqueId: String
)
