package com.dorrorel.movie.data.model.comment

import com.google.gson.annotations.SerializedName as JsonFieldName

data class Comment(
    @JsonFieldName("comment_id")
    val commentId: String,
    @JsonFieldName("publisher_invitecode")
    val publisherInviterCode: String?,
    @JsonFieldName("isAdmin")
    val isAdmin: Boolean? = false,
    @JsonFieldName("publisher_name")
    val publisherName: String?,
    @JsonFieldName("publisher_pic")
    val publisherPic: String?,
    @JsonFieldName("publisher_progressPercent")
    val publisherProgressPercent: Int,
    @JsonFieldName("date")
    val date: String,
    @JsonFieldName("content")
    val content: String,
    @JsonFieldName("spoiler")
    val spoiler: Boolean,
    @JsonFieldName("hasChild")
    val hasChild: Boolean = false,
    @JsonFieldName("childsCount")
    val childrenCount: Int?,
    @JsonFieldName("childs")
    val children: List<Comment>?,
    val forceShow: Boolean = false
)
