package com.dorrorel.movie.data.model.poster_list

import com.dorrorel.movie.data.model.BaseModel
import com.dorrorel.movie.data.model.MovieContent
import com.google.gson.annotations.SerializedName as b_2

/**
 * count is its own field, and nothing here ties it to content.size.
 */
data class PosterList(
    @b_2("listTitle")
    val listTitle: String,
    @b_2("description")
    val description: String,
    override val ok: Boolean,
    override val message: String,
    @b_2("count")
    val count: Int,
    @b_2("content")
    val content: List<MovieContent>,
) : BaseModel
