package com.dorrorel.movie.data.model

import yc.JsonFieldName

/**
 * Key "ID" maps to id; checked has no key and defaults to false.
 */
data class IDItem(
    @JsonFieldName("title") val title: String,
    @JsonFieldName("ID") val id: Int,
    val checked: Boolean = false
)
