/*
 * Gson model for one bookmark list: its name and id, creator name and picture, edit, delete and
 * add flags, privacy, publish status, likes and comments.
 */
package com.dorrorel.movie.data.model.bookmark

import com.google.gson.annotations.SerializedName

/**
 * likesCount arrives as a String, so arithmetic needs parsing first; creator_username and
 * creator_pic map to camelCase properties.
 */
data class Bookmark(
    @SerializedName("listName")
    val listName: String,
    @SerializedName("listID")
    val listId: String,
    @SerializedName("creator_username")
    val creatorUsername: String,
    @SerializedName("creator_pic")
    val creatorPic: String,
    @SerializedName("likesCount")
    val likesCount: String,
    @SerializedName("canEdit")
    val canEdit: Boolean,
    @SerializedName("canDelete")
    val canDelete: Boolean,
    @SerializedName("canAdd")
    val canAdd: Boolean,
    @SerializedName("privacy")
    val privacy: String,
    @SerializedName("publishStatus")
    val publishStatus: String,
    @SerializedName("publishStatusMsg")
    val publishStatusMsg: String,
    @SerializedName("comments")
    val comments: String
)
