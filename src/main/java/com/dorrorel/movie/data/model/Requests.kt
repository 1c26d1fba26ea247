package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Requests split into published, rejected and pending, with each list independently nullable.
 */
data class Requests(
    @field:JsonFieldName("published")
    val published: List<Request>?,
    @field:JsonFieldName("rejected")
    val rejected: List<Request>?,
    @field:JsonFieldName("pending")
    val pending: List<Request>?,

    )
