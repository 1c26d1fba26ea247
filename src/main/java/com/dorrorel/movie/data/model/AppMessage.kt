package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field is a non-null String, including messageID and buttonLink.
 */
data class AppMessage(
    @field:b_2("messageID") val messageID: String,
    @field:b_2("messageTitle") val messageTitle: String,
    @field:b_2("messageText") val messageText: String,
    @field:b_2("buttonCaption") val buttonCaption: String,
    @field:b_2("buttonLink") val buttonLink: String,
)
