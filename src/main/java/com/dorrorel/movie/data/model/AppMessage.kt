/*
 * Holds one entry of the messages list in AppInfo: a titled text with a button caption and link.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key matches its property name, so renaming a property leaves its key
 * unchanged.
 */
data class AppMessage(
    @field:SerializedName("messageID") val messageID: String,
    @field:SerializedName("messageTitle") val messageTitle: String,
    @field:SerializedName("messageText") val messageText: String,
    @field:SerializedName("buttonCaption") val buttonCaption: String,
    @field:SerializedName("buttonLink") val buttonLink: String,
)
