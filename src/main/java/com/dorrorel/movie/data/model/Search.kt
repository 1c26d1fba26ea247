package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * The list property is tagged "content", and count is stored separately, so it is never checked
 * against the list size.
 */
data class Search(
    override val ok: Boolean,
    override val message: String?,
    @b_2("count")
    val count: Int,
    @b_2("content")
    val list: List<MovieContent>
) : BaseModel
