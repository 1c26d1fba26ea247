package com.dorrorel.movie.data.model

import com.dorrorel.movie.data.model.movie.Genre
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Unlike other fields, ok and message carry no JsonFieldName; message may be null.
 */
data class GenreModel(
    @JsonFieldName("listTitle") val listTitle: String,
    @JsonFieldName("description") val description: String,
    override val ok: Boolean,
    override val message: String?,
    @JsonFieldName("content") val content: List<Genre>
):BaseModel
