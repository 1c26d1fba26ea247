package com.dorrorel.movie.data.model

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Search result where only message and description are nullable.
 */
data class AdvancedSearch(
    override val ok: Boolean,
    override val message: String?,
    @JsonFieldName("listTitle") val listTitle: String,
    @JsonFieldName("description") val description: String?,
    @JsonFieldName("content") val content: List<MovieContent>
) : BaseModel
