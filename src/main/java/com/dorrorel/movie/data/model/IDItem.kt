/*
 * Titled item keyed by the JSON "ID" field; checked defaults to false.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class IDItem(
    @SerializedName("title") val title: String,
    @SerializedName("ID") val id: Int,
    val checked: Boolean = false
)
