/*
 * Gson response with a request count and a nullable Requests grouping, plus the BaseModel status
 * fields.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class RequestMovie(
    override val ok: Boolean,
    override val message: String?,
    @field:SerializedName("count")
    val count: Int,
    @field:SerializedName("requests")
    val requests: Requests?
) : BaseModel
