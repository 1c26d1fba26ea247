package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

/**
 * Holds one year, kept as a String rather than a number.
 */
data class Year(
    @SerializedName("year")
    val year: String
)
