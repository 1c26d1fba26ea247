/*
 * Holds one titled page of movie content as Gson parses it, with BaseModel's ok and message status
 * fields.
 */
package com.dorrorel.movie.data.model.poster_list

import com.dorrorel.movie.data.model.BaseModel
import com.dorrorel.movie.data.model.MovieContent
import com.google.gson.annotations.SerializedName

data class PosterList(
    @SerializedName("listTitle")
    val listTitle: String,
    @SerializedName("description")
    val description: String,
    override val ok: Boolean,
    override val message: String,
    @SerializedName("count")
    val count: Int,
    @SerializedName("content")
    val content: List<MovieContent>,
) : BaseModel
