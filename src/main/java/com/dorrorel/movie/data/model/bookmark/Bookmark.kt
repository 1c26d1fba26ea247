package com.dorrorel.movie.data.model.bookmark

import com.google.gson.annotations.SerializedName as b_2

/**
 * likesCount is a string, so numeric use needs parsing; canEdit, canDelete and canAdd are
 * independent flags.
 */
data class Bookmark(
    @b_2("listName")
    val listName: String,
    @b_2("listID")
    val listId: String,
    @b_2("creator_username")
    val creatorUsername: String,
    @b_2("creator_pic")
    val creatorPic: String,
    @b_2("likesCount")
    val likesCount: String,
    @b_2("canEdit")
    val canEdit: Boolean,
    @b_2("canDelete")
    val canDelete: Boolean,
    @b_2("canAdd")
    val canAdd: Boolean,
    @b_2("privacy")
    val privacy: String,
    @b_2("publishStatus")
    val publishStatus: String,
    @b_2("publishStatusMsg")
    val publishStatusMsg: String,
    @b_2("comments")
    val comments: String
)
