/*
 * Gson-read wrapper pairing a hasComment flag with a list of Comment entries.
 */
package com.dorrorel.movie.data.model.comment

import com.google.gson.annotations.SerializedName

data class CommentModel(
    @SerializedName("hasComment")
    val hasComment: Boolean,
    @SerializedName("comments")
    val comments: List<Comment>,
)
