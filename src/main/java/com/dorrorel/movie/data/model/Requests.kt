/*
 * Groups movie requests into published, rejected and pending lists, and any of the three may be
 * null.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Requests(
    @field:SerializedName("published")
    val published: List<Request>?,
    @field:SerializedName("rejected")
    val rejected: List<Request>?,
    @field:SerializedName("pending")
    val pending: List<Request>?,

    )
