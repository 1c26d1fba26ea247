package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The year is kept as a String, so nothing here parses it or checks its range.
 */
data class Year(
    @b_2("year")
    val year: String
)
