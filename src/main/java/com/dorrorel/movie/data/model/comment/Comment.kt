/*
 * Holds one comment as Gson reads it from JSON, with each @SerializedName key mapping a server
 * field name onto a Kotlin property. Replies nest recursively: children is a list of this same
 * type, and hasChild and childrenCount sit alongside it.
 */
package com.dorrorel.movie.data.model.comment

import com.google.gson.annotations.SerializedName

/**
 * forceShow has no annotation, so Gson reads it under its own property name.
 */
data class Comment(
    @SerializedName("comment_id")
    val commentId: String,
    @SerializedName("publisher_invitecode")
    val publisherInviterCode: String?,
    @SerializedName("isAdmin")
    val isAdmin: Boolean? = false,
    @SerializedName("publisher_name")
    val publisherName: String?,
    @SerializedName("publisher_pic")
    val publisherPic: String?,
    @SerializedName("publisher_progressPercent")
    val publisherProgressPercent: Int,
    @SerializedName("date")
    val date: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("spoiler")
    val spoiler: Boolean,
    @SerializedName("hasChild")
    val hasChild: Boolean = false,
    @SerializedName("childsCount")
    val childrenCount: Int?,
    @SerializedName("childs")
    val children: List<Comment>?,
    val forceShow: Boolean = false
)
