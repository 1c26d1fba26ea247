package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * One movie request entry. Its message is a plain field, not BaseModel's.
 */
data class Request(
    @field:JsonFieldName("title")
    val title: String,
    @field:JsonFieldName("time")
    val time: String,
    @field:JsonFieldName("message")
    val message: String,
    val type: String

)
