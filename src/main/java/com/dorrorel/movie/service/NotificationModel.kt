package com.dorrorel.movie.service

/**
 * Immutable value holding a name, an integer percent and a speed string.
 */
data class NotificationModel(
    val name: String,
    val percent: Int,
    val speed: String
)
