package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only title must be supplied when constructing, because value falls back to a default.
 */
data class ValueItem(
    @b_2("title")
    val title: String,
    @b_2("value")
    val value: String = ""
)
