/*
 * Gson model of one movie request; type has no SerializedName, so Gson's field naming sets its
 * key.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Request(
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("time")
    val time: String,
    @field:SerializedName("message")
    val message: String,
    val type: String

)
