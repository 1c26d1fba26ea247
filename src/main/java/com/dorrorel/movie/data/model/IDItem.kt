package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Key "ID" maps to id; checked has no key and defaults to false.
 */
data class IDItem(
    @JsonFieldName("title") val title: String,
    @JsonFieldName("ID") val id: Int,
    val checked: Boolean = false
)
