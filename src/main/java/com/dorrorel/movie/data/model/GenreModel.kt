package com.dorrorel.movie.data.model

import com.dorrorel.movie.data.model.movie.Genre
import com.google.gson.annotations.SerializedName

/**
 * Unlike other fields, ok and message carry no SerializedName; message may be null.
 */
data class GenreModel(
    @SerializedName("listTitle") val listTitle: String,
    @SerializedName("description") val description: String,
    override val ok: Boolean,
    override val message: String?,
    @SerializedName("content") val content: List<Genre>
):BaseModel
