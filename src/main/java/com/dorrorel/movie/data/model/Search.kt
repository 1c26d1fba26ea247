/*
 * Holds one search response: the BaseModel ok and message fields plus the count and matching
 * movies.
 */
package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName

data class Search(
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("count")
    val count: Int,
    @SerializedName("content")
    val list: List<MovieContent>
) : BaseModel
