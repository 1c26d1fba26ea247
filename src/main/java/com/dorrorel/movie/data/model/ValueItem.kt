package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds one title and value pair.
 */
data class ValueItem(
    @SerializedName("title")
    val title: String,
    @SerializedName("value")
    val value: String = ""
)
