package com.dorrorel.movie.data.model.comment

import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * hasComment is a separate flag from whether comments is empty.
 */
data class CommentModel(
    @JsonFieldName("hasComment")
    val hasComment: Boolean,
    @JsonFieldName("comments")
    val comments: List<Comment>,
)
