package com.dorrorel.movie.utils.srt_parser

/**
 * One cue of an SRT file; timeIn and timeOut are in milliseconds from the start.
 */
data class Subtitle(
    val timeIn: Long,
    val timeOut: Long,
    val text: String
)
