package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Response holding a request count and the requests grouped by status. The grouping itself may be
 * null.
 */
data class RequestMovie(
    override val ok: Boolean,
    override val message: String?,
    @field:JsonFieldName("count")
    val count: Int,
    @field:JsonFieldName("requests")
    val requests: Requests?
) : BaseModel
